package com.norreren.ffvb.fdme.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.google.android.material.navigation.NavigationView;

/**
 * Match sheet screen. It lays out the field for the current match's player mode and handles the
 * drawer, menu and the comment, correction and end of match protocols.
 */
public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    @BindView(value = R.id.rowField6x6)
    TableRow rowField6x6;
    @BindView(value = R.id.fieldImageView)
    TableLayout fieldImageView;
    @BindView(value = R.id.addScoreButtonLeft)
    Button addScoreButtonLeft;
    @BindView(value = R.id.addScoreButtonRight)
    Button addScoreButtonRight;
    @BindView(value = R.id.buttonTempsMortLeft)
    Button buttonTempsMortLeft;
    @BindView(value = R.id.buttonTempsMortRight)
    Button buttonTempsMortRight;
    @BindView(value = R.id.buttonExceptionalEventLeft)
    Button buttonExceptionalEventLeft;
    @BindView(value = R.id.buttonExceptionalEventRight)
    Button buttonExceptionalEventRight;
    @BindView(value = R.id.buttonStartSet)
    Button buttonStartSet;
    @BindView(value = R.id.threePlayerContainerLeft)
    RelativeLayout threePlayerContainerLeft;
    @BindView(value = R.id.fourPlayerContainerLeft)
    RelativeLayout fourPlayerContainerLeft;
    @BindView(value = R.id.fivePlayerContainerLeft)
    RelativeLayout fivePlayerContainerLeft;
    @BindView(value = R.id.threePlayerContainerRight)
    RelativeLayout threePlayerContainerRight;
    @BindView(value = R.id.fourPlayerContainerRight)
    RelativeLayout fourPlayerContainerRight;
    @BindView(value = R.id.fivePlayerContainerRight)
    RelativeLayout fivePlayerContainerRight;
    @BindView(value = R.id.position1Left)
    Button position1Left;
    @BindView(value = R.id.position1Right)
    Button position1Right;
    @BindView(value = R.id.position2Left)
    Button position2Left;
    @BindView(value = R.id.position2Right)
    Button position2Right;
    @BindView(value = R.id.position3Left)
    Button position3Left;
    @BindView(value = R.id.position3Right)
    Button position3Right;
    @BindView(value = R.id.position4Left)
    Button position4Left;
    @BindView(value = R.id.position4Right)
    Button position4Right;
    @BindView(value = R.id.position5Left)
    Button position5Left;
    @BindView(value = R.id.position5Right)
    Button position5Right;
    @BindView(value = R.id.position6Left)
    Button position6Left;
    @BindView(value = R.id.position6Right)
    Button position6Right;
    @BindView(value = R.id.coachLeft)
    ImageView coachLeft;
    @BindView(value = R.id.coachRight)
    ImageView coachRight;
    /**
     * designField reads the player mode, teams and sets from this match.
     */
    Match currentMatch = new Match();

    /**
     * Sizes the field and player buttons once the layout is measured, adapts the positions to 4v4
     * and hides coach icons for teams without managers. It also sets the action button icons.
     */
    public void designField() {
        LinearLayout global_layout = (LinearLayout) findViewById(R.id.fieldLayout);
        // The listener is only registered while the observer is alive; otherwise the field and
        // player buttons keep their XML sizes for this call.
        if (global_layout.getViewTreeObserver().isAlive()) {
            global_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams p = fieldImageView.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer1 = addScoreButtonLeft.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer2 = position1Left.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer3 = position2Left.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer4 = position3Left.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer5 = position4Left.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer6 = position5Left.getLayoutParams();
                    ViewGroup.LayoutParams pLeftPlayer7 = position6Left.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer1 = addScoreButtonRight.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer2 = position1Right.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer3 = position2Right.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer4 = position3Right.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer5 = position4Right.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer6 = position5Right.getLayoutParams();
                    ViewGroup.LayoutParams pRightPlayer7 = position6Right.getLayoutParams();

                    //Mise à jour de la largeur et hauteur du terrain
                    int iLargeur = fieldImageView.getWidth();
                    // The field is kept at a 2:1 ratio, e.g. a measured width of 1200 px gives a
                    // height of 600 px.
                    p.height = iLargeur / 2;
                    p.width = iLargeur;
                    fieldImageView.setLayoutParams(p);

                    //Mise à jour de la largeur et hauteur des joueurs
                    int largeurJoueur = iLargeur / 12;
                    // Each position button takes a twelfth of the field width and is made square,
                    // e.g. 1200 px gives 100 x 100 px buttons.
                    pLeftPlayer2.width = largeurJoueur;
                    pLeftPlayer3.width = largeurJoueur;
                    pLeftPlayer4.width = largeurJoueur;
                    pLeftPlayer5.width = largeurJoueur;
                    pLeftPlayer6.width = largeurJoueur;
                    pLeftPlayer7.width = largeurJoueur;

                    pLeftPlayer2.height = pLeftPlayer2.width;
                    pLeftPlayer3.height = pLeftPlayer3.width;
                    pLeftPlayer4.height = pLeftPlayer4.width;
                    pLeftPlayer5.height = pLeftPlayer5.width;
                    pLeftPlayer6.height = pLeftPlayer6.width;
                    pLeftPlayer7.height = pLeftPlayer7.width;

                    // The score button's width is set to its current height, so it becomes square
                    // on the next layout pass.
                    pLeftPlayer1.width = addScoreButtonLeft.getHeight();

                    pRightPlayer2.width = largeurJoueur;
                    pRightPlayer3.width = largeurJoueur;
                    pRightPlayer4.width = largeurJoueur;
                    pRightPlayer5.width = largeurJoueur;
                    pRightPlayer6.width = largeurJoueur;
                    pRightPlayer7.width = largeurJoueur;

                    pRightPlayer2.height = pRightPlayer2.width;
                    pRightPlayer3.height = pRightPlayer3.width;
                    pRightPlayer4.height = pRightPlayer4.width;
                    pRightPlayer5.height = pRightPlayer5.width;
                    pRightPlayer6.height = pRightPlayer6.width;
                    pRightPlayer7.height = pRightPlayer7.width;

                    pRightPlayer1.width = addScoreButtonRight.getHeight();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removing the listener makes the sizing run once, since setLayoutParams
                        // triggers another layout. Below JELLY_BEAN the listener stays and runs on
                        // every layout pass.
                        global_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    //Cas 4v4
                    if (EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())) {
                        position5Left.setVisibility(View.GONE);
                        position6Left.setVisibility(View.GONE);
                        position5Right.setVisibility(View.GONE);
                        position6Right.setVisibility(View.GONE);
                        // A view is moved only while it is still in its original container, so
                        // repeated layout passes do not move it again. It must be removed first
                        // because a view can have only one parent.
                        if (fourPlayerContainerLeft.findViewById(R.id.position4Left) != null) {
                            fourPlayerContainerLeft.removeView(position4Left);
                            fivePlayerContainerLeft.addView(position4Left);
                        }
                        if (threePlayerContainerLeft.findViewById(R.id.position3Left) != null) {
                            threePlayerContainerLeft.removeView(position3Left);
                            fourPlayerContainerLeft.addView(position3Left);
                        }
                        if (fourPlayerContainerRight.findViewById(R.id.position4Right) != null) {
                            fourPlayerContainerRight.removeView(position4Right);
                            fivePlayerContainerRight.addView(position4Right);
                        }
                        if (threePlayerContainerRight.findViewById(R.id.position3Right) != null) {
                            threePlayerContainerRight.removeView(position3Right);
                            fourPlayerContainerRight.addView(position3Right);
                        }
                        rowField6x6.setVisibility(View.GONE);
                    }
                }
            });
        }
        // A team with no managers has its coach icon hidden on the side it plays in the latest
        // set. "G" maps to the left icon and any other value to the right. countSet() must be at
        // least 1 for the set lookup.
        if (currentMatch.getLocal().getManagers().size() == 0) {
            if (currentMatch.getSets().get(countSet() - 1).getLocal().getSide().equals("G")) {
                coachLeft.setVisibility(View.INVISIBLE);
            } else {
                coachRight.setVisibility(View.INVISIBLE);
            }
        }
        if (currentMatch.getVisitor().getManagers().size() == 0) {
            if (currentMatch.getSets().get(countSet() - 1).getVisitor().getSide().equals("G")) {
                coachLeft.setVisibility(View.INVISIBLE);
            } else {
                coachRight.setVisibility(View.INVISIBLE);
            }
        }
        // One drawable instance is shared by both timeout buttons, and likewise by both
        // exceptional event buttons.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_timeout);
        buttonTempsMortLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        buttonTempsMortRight.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.ic_menu_injury);
        buttonExceptionalEventLeft.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        buttonExceptionalEventRight.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        Drawable drawable3 = ContextCompat.getDrawable(this, R.drawable.ic_menu_start_v2);
        buttonStartSet.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
    }

    /**
     * super is never called, so Back only closes an open drawer and never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_match_options, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the legend item is handled here, and all other items go to the parent class.
        if (item.getItemId() == R.id.legende) {
            this.showLegendDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
