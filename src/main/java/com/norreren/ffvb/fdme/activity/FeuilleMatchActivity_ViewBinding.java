/*
 * Connects the match-sheet activity to its inflated layout. Each widget is looked up by resource
 * id under one root view, checked against the type its activity field expects, and written
 * straight into that field. Thirty-two buttons, the substitute, libero and court-position slots of
 * both sides, also get debounced click listeners that pass the tapped Button to the activity's
 * selectInReserve or selectInField. Those thirty-two views are also kept in this object so unbind
 * can later detach their listeners. Binding happens once, in the constructor. unbind may then run
 * at most once, after which every field bound here is null on the activity.
 */
package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norreren.ffvb.fdme.R;

/**
 * Implements Unbinder so the owner can release every reference set here with a single call. An
 * instance covers exactly one bind and unbind cycle, because unbind refuses a second call.
 */
public class FeuilleMatchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are written. It is set from construction until unbind, which nulls it
   * and then uses that null as the sign that clearing already happened.
   */
  private FeuilleMatchActivity target;

  /**
   * Untyped handle on each clickable slot, held apart from the activity's typed field. unbind
   * nulls the activity's fields first and still needs these handles afterwards to remove the
   * listeners. The same holds for the thirty-one handles that follow.
   */
  private View remplacantLeft1View;

  private View remplacantLeft2View;

  private View remplacantLeft3View;

  private View remplacantLeft4View;

  private View remplacantLeft5View;

  private View remplacantLeft6View;

  /**
   * The four libero "Replace" handles belong to views that route clicks to selectInReserve, the
   * same handler as the substitute slots.
   */
  private View liberoRight1ReplaceView;

  private View liberoRight2ReplaceView;

  private View liberoLeft1ReplaceView;

  private View liberoLeft2ReplaceView;

  /**
   * The four libero slot handles also route to selectInReserve, so twenty of the thirty-two
   * handles share that handler.
   */
  private View liberoRight1View;

  private View liberoRight2View;

  private View liberoLeft1View;

  private View liberoLeft2View;

  /**
   * Left court-position handles belong to views whose clicks go to selectInField instead.
   */
  private View position1LeftView;

  private View position2LeftView;

  private View position3LeftView;

  private View position4LeftView;

  private View position5LeftView;

  private View position6LeftView;

  /**
   * Right-side substitute handles are bound after the left court positions in the constructor and
   * mirror the left substitute slots, handler included.
   */
  private View remplacantRight1View;

  private View remplacantRight2View;

  private View remplacantRight3View;

  private View remplacantRight4View;

  private View remplacantRight5View;

  private View remplacantRight6View;

  /**
   * Right court-position handles are the last six bound. They complete the twelve selectInField
   * views, six per side.
   */
  private View position1RightView;

  private View position2RightView;

  private View position3RightView;

  private View position4RightView;

  private View position5RightView;

  private View position6RightView;

  /**
   * Binds against the activity's whole window by using its decor view as the search root, so ids
   * in the content, both toolbars and the drawer are all reachable. The layout must already be
   * set, or the first required lookup (tool_bar) finds nothing and throws.
   */
  public FeuilleMatchActivity_ViewBinding(FeuilleMatchActivity target) {
    // Delegates to the two-argument form, so both constructors follow the same lookup order and
    // failure rules.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets a caller choose a narrower root. Every id below must then resolve inside source. Lookups
   * run in the order written and each is required. A missing id, or a widget of the wrong class,
   * throws IllegalStateException at that step, and fields and listeners set by earlier steps stay
   * in place.
   */
  public FeuilleMatchActivity_ViewBinding(final FeuilleMatchActivity target, View source) {
    // Stored before any lookup so unbind can reach the activity later. The listeners below capture
    // the final parameter, not this field, so they keep calling the activity even after unbind
    // nulls the field. That is why unbind must also remove them.
    this.target = target;

    // Scratch variable reused for each clickable slot. It carries the found view through the cast,
    // the saved handle and the listener registration, then is overwritten by the next slot.
    View view;
    // Plain lookups with no listener. findRequiredViewAsType joins the required lookup and the
    // class check in one call, and the quoted text only names the field in the failure message.
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.tool_bar_bottom = Utils.findRequiredViewAsType(source, R.id.tool_bar_bottom, "field 'tool_bar_bottom'", Toolbar.class);
    // Bound as a TableLayout, so the widget with this id must be a TableLayout or a subclass,
    // otherwise the cast step throws.
    target.fieldImageView = Utils.findRequiredViewAsType(source, R.id.fieldImageView, "field 'fieldImageView'", TableLayout.class);
    target.buttonExceptionalEventLeft = Utils.findRequiredViewAsType(source, R.id.buttonExceptionalEventLeft, "field 'buttonExceptionalEventLeft'", Button.class);
    target.buttonExceptionalEventRight = Utils.findRequiredViewAsType(source, R.id.buttonExceptionalEventRight, "field 'buttonExceptionalEventRight'", Button.class);
    target.buttonStartSet = Utils.findRequiredViewAsType(source, R.id.buttonStartSet, "field 'buttonStartSet'", Button.class);
    target.buttonTempsMortLeft = Utils.findRequiredViewAsType(source, R.id.buttonTempsMortLeft, "field 'buttonTempsMortLeft'", Button.class);
    target.buttonTempsMortRight = Utils.findRequiredViewAsType(source, R.id.buttonTempsMortRight, "field 'buttonTempsMortRight'", Button.class);
    // addScoreButtonLeft receives no listener here. Only the thirty-two slot views get one, so any
    // click handling for the score, start-set, timeout and exceptional-event buttons is not set up
    // by this binder.
    target.addScoreButtonLeft = Utils.findRequiredViewAsType(source, R.id.addScoreButtonLeft, "field 'addScoreButtonLeft'", Button.class);
    // showHistoriqueResult must be an ImageView in the layout, and like the buttons above it gets
    // no listener from this binder.
    target.showHistoriqueResult = Utils.findRequiredViewAsType(source, R.id.showHistoriqueResult, "field 'showHistoriqueResult'", ImageView.class);
    // Two-step form for clickable slots. findRequiredView fetches the untyped view, with a message
    // naming both the field and the handler. castView then checks that it is a Button for the
    // activity field. The untyped view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.remplacantLeft1, "field 'remplacantLeft1' and method 'selectInReserve'");
    target.remplacantLeft1 = Utils.castView(view, R.id.remplacantLeft1, "field 'remplacantLeft1'", Button.class);
    // Saves the same view object that castView returned as a Button, so unbind detaches the
    // listener from exactly the widget the activity holds.
    remplacantLeft1View = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been handled and clicks re-enabled on the main thread. The flag is shared by all such
    // listeners, so a fast double tap on one slot, or near-simultaneous taps on two slots, reaches
    // a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam re-casts the clicked view to Button for the handler's parameter. It cannot
        // fail here because castView already required a Button and the listener receives the view
        // it is attached to. For example, tapping remplacantLeft1 calls selectInReserve with that
        // same button, which is the only way the handler can tell the slots apart.
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    // Left substitute slots two to six repeat the same pattern. Each gets its own listener
    // instance, but all call the same handler with their own Button.
    view = Utils.findRequiredView(source, R.id.remplacantLeft2, "field 'remplacantLeft2' and method 'selectInReserve'");
    target.remplacantLeft2 = Utils.castView(view, R.id.remplacantLeft2, "field 'remplacantLeft2'", Button.class);
    remplacantLeft2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantLeft3, "field 'remplacantLeft3' and method 'selectInReserve'");
    target.remplacantLeft3 = Utils.castView(view, R.id.remplacantLeft3, "field 'remplacantLeft3'", Button.class);
    remplacantLeft3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantLeft4, "field 'remplacantLeft4' and method 'selectInReserve'");
    target.remplacantLeft4 = Utils.castView(view, R.id.remplacantLeft4, "field 'remplacantLeft4'", Button.class);
    remplacantLeft4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantLeft5, "field 'remplacantLeft5' and method 'selectInReserve'");
    target.remplacantLeft5 = Utils.castView(view, R.id.remplacantLeft5, "field 'remplacantLeft5'", Button.class);
    remplacantLeft5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantLeft6, "field 'remplacantLeft6' and method 'selectInReserve'");
    target.remplacantLeft6 = Utils.castView(view, R.id.remplacantLeft6, "field 'remplacantLeft6'", Button.class);
    remplacantLeft6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    // Libero replace slots, right side before left. Their clicks go to selectInReserve with the
    // tapped Button, exactly as for the substitute slots, so the handler must tell them apart by
    // the Button alone.
    view = Utils.findRequiredView(source, R.id.liberoRight1Replace, "field 'liberoRight1Replace' and method 'selectInReserve'");
    target.liberoRight1Replace = Utils.castView(view, R.id.liberoRight1Replace, "field 'liberoRight1Replace'", Button.class);
    liberoRight1ReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.liberoRight2Replace, "field 'liberoRight2Replace' and method 'selectInReserve'");
    target.liberoRight2Replace = Utils.castView(view, R.id.liberoRight2Replace, "field 'liberoRight2Replace'", Button.class);
    liberoRight2ReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.liberoLeft1Replace, "field 'liberoLeft1Replace' and method 'selectInReserve'");
    target.liberoLeft1Replace = Utils.castView(view, R.id.liberoLeft1Replace, "field 'liberoLeft1Replace'", Button.class);
    liberoLeft1ReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.liberoLeft2Replace, "field 'liberoLeft2Replace' and method 'selectInReserve'");
    target.liberoLeft2Replace = Utils.castView(view, R.id.liberoLeft2Replace, "field 'liberoLeft2Replace'", Button.class);
    liberoLeft2ReplaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    // The libero slots also call selectInReserve. With the twelve substitute and four replace
    // views, twenty views share this handler.
    view = Utils.findRequiredView(source, R.id.liberoRight1, "field 'liberoRight1' and method 'selectInReserve'");
    target.liberoRight1 = Utils.castView(view, R.id.liberoRight1, "field 'liberoRight1'", Button.class);
    liberoRight1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.liberoRight2, "field 'liberoRight2' and method 'selectInReserve'");
    target.liberoRight2 = Utils.castView(view, R.id.liberoRight2, "field 'liberoRight2'", Button.class);
    liberoRight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    // Left libero slots are bound after the right ones. The order only affects which lookup fails
    // first when several ids are missing.
    view = Utils.findRequiredView(source, R.id.liberoLeft1, "field 'liberoLeft1' and method 'selectInReserve'");
    target.liberoLeft1 = Utils.castView(view, R.id.liberoLeft1, "field 'liberoLeft1'", Button.class);
    liberoLeft1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.liberoLeft2, "field 'liberoLeft2' and method 'selectInReserve'");
    target.liberoLeft2 = Utils.castView(view, R.id.liberoLeft2, "field 'liberoLeft2'", Button.class);
    liberoLeft2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    // coachLeft sits between the libero and position lookups and gets no listener. It must be an
    // ImageView.
    target.coachLeft = Utils.findRequiredViewAsType(source, R.id.coachLeft, "field 'coachLeft'", ImageView.class);
    // Left court positions one to six call selectInField rather than selectInReserve, again
    // passing the tapped Button itself.
    view = Utils.findRequiredView(source, R.id.position1Left, "field 'position1Left' and method 'selectInField'");
    target.position1Left = Utils.castView(view, R.id.position1Left, "field 'position1Left'", Button.class);
    position1LeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position2Left, "field 'position2Left' and method 'selectInField'");
    target.position2Left = Utils.castView(view, R.id.position2Left, "field 'position2Left'", Button.class);
    position2LeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position3Left, "field 'position3Left' and method 'selectInField'");
    target.position3Left = Utils.castView(view, R.id.position3Left, "field 'position3Left'", Button.class);
    position3LeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position4Left, "field 'position4Left' and method 'selectInField'");
    target.position4Left = Utils.castView(view, R.id.position4Left, "field 'position4Left'", Button.class);
    position4LeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position5Left, "field 'position5Left' and method 'selectInField'");
    target.position5Left = Utils.castView(view, R.id.position5Left, "field 'position5Left'", Button.class);
    position5LeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position6Left, "field 'position6Left' and method 'selectInField'");
    target.position6Left = Utils.castView(view, R.id.position6Left, "field 'position6Left'", Button.class);
    position6LeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    // txtEquipeLeft is required to be a Button, not just a TextView. A plain TextView with this id
    // would make the cast step throw. It gets no listener here.
    target.txtEquipeLeft = Utils.findRequiredViewAsType(source, R.id.txtEquipeLeft, "field 'txtEquipeLeft'", Button.class);
    target.scoreEquipeLeft = Utils.findRequiredViewAsType(source, R.id.scoreEquipeLeft, "field 'scoreEquipeLeft'", TextView.class);
    // currentTime and countUp are read-only text displays from the binder's side and only need to
    // be TextViews or subclasses.
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.currentTime, "field 'currentTime'", TextView.class);
    target.countUp = Utils.findRequiredViewAsType(source, R.id.countUp, "field 'countUp'", TextView.class);
    // addScoreButtonRight, like its left counterpart, is bound without a listener.
    target.addScoreButtonRight = Utils.findRequiredViewAsType(source, R.id.addScoreButtonRight, "field 'addScoreButtonRight'", Button.class);
    // Right-side substitutes mirror the left ones: six Buttons, each with its own debounced
    // listener calling selectInReserve.
    view = Utils.findRequiredView(source, R.id.remplacantRight1, "field 'remplacantRight1' and method 'selectInReserve'");
    target.remplacantRight1 = Utils.castView(view, R.id.remplacantRight1, "field 'remplacantRight1'", Button.class);
    remplacantRight1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantRight2, "field 'remplacantRight2' and method 'selectInReserve'");
    target.remplacantRight2 = Utils.castView(view, R.id.remplacantRight2, "field 'remplacantRight2'", Button.class);
    remplacantRight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantRight3, "field 'remplacantRight3' and method 'selectInReserve'");
    target.remplacantRight3 = Utils.castView(view, R.id.remplacantRight3, "field 'remplacantRight3'", Button.class);
    remplacantRight3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantRight4, "field 'remplacantRight4' and method 'selectInReserve'");
    target.remplacantRight4 = Utils.castView(view, R.id.remplacantRight4, "field 'remplacantRight4'", Button.class);
    remplacantRight4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantRight5, "field 'remplacantRight5' and method 'selectInReserve'");
    target.remplacantRight5 = Utils.castView(view, R.id.remplacantRight5, "field 'remplacantRight5'", Button.class);
    remplacantRight5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.remplacantRight6, "field 'remplacantRight6' and method 'selectInReserve'");
    target.remplacantRight6 = Utils.castView(view, R.id.remplacantRight6, "field 'remplacantRight6'", Button.class);
    remplacantRight6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInReserve(Utils.castParam(p0, "doClick", 0, "selectInReserve", 0, Button.class));
      }
    });
    // coachRight is bound between the right substitutes and the right positions, matching the
    // placement of coachLeft.
    target.coachRight = Utils.findRequiredViewAsType(source, R.id.coachRight, "field 'coachRight'", ImageView.class);
    // Right court positions one to six call selectInField, bringing the views on that handler to
    // twelve.
    view = Utils.findRequiredView(source, R.id.position1Right, "field 'position1Right' and method 'selectInField'");
    target.position1Right = Utils.castView(view, R.id.position1Right, "field 'position1Right'", Button.class);
    position1RightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position2Right, "field 'position2Right' and method 'selectInField'");
    target.position2Right = Utils.castView(view, R.id.position2Right, "field 'position2Right'", Button.class);
    position2RightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position3Right, "field 'position3Right' and method 'selectInField'");
    target.position3Right = Utils.castView(view, R.id.position3Right, "field 'position3Right'", Button.class);
    position3RightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position4Right, "field 'position4Right' and method 'selectInField'");
    target.position4Right = Utils.castView(view, R.id.position4Right, "field 'position4Right'", Button.class);
    position4RightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position5Right, "field 'position5Right' and method 'selectInField'");
    target.position5Right = Utils.castView(view, R.id.position5Right, "field 'position5Right'", Button.class);
    position5RightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.position6Right, "field 'position6Right' and method 'selectInField'");
    target.position6Right = Utils.castView(view, R.id.position6Right, "field 'position6Right'", Button.class);
    position6RightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectInField(Utils.castParam(p0, "doClick", 0, "selectInField", 0, Button.class));
      }
    });
    // The service buttons are fetched with findRequiredView and no type check, so any widget class
    // is accepted and only the id's presence is enforced. The activity fields are assumed to be of
    // type View.
    target.btnServiceLeft = Utils.findRequiredView(source, R.id.btnServiceLeft, "field 'btnServiceLeft'");
    target.btnServiceRight = Utils.findRequiredView(source, R.id.btnServiceRight, "field 'btnServiceRight'");
    target.txtEquipeRight = Utils.findRequiredViewAsType(source, R.id.txtEquipeRight, "field 'txtEquipeRight'", Button.class);
    target.scoreEquipeRight = Utils.findRequiredViewAsType(source, R.id.scoreEquipeRight, "field 'scoreEquipeRight'", TextView.class);
    // Set-state and replacement-count text views. Only presence and TextView type are checked.
    target.textViewSetState = Utils.findRequiredViewAsType(source, R.id.textViewSetState, "field 'textViewSetState'", TextView.class);
    target.nbReplacementLeft = Utils.findRequiredViewAsType(source, R.id.nbReplacementLeft, "field 'nbReplacementLeft'", TextView.class);
    target.nbReplacementRight = Utils.findRequiredViewAsType(source, R.id.nbReplacementRight, "field 'nbReplacementRight'", TextView.class);
    target.textViewRemplaceLibero = Utils.findRequiredViewAsType(source, R.id.textViewRemplaceLibero, "field 'textViewRemplaceLibero'", TextView.class);
    target.textViewconfirmRemplacement = Utils.findRequiredViewAsType(source, R.id.textViewconfirmRemplacement, "field 'textViewconfirmRemplacement'", TextView.class);
    // Panels for special events, penalty confirmation, injury and player swap must each be a
    // LinearLayout. A RelativeLayout or ConstraintLayout with these ids would fail the cast.
    target.specialEventLayout = Utils.findRequiredViewAsType(source, R.id.specialEventLayout, "field 'specialEventLayout'", LinearLayout.class);
    target.confirmePenaliteLayout = Utils.findRequiredViewAsType(source, R.id.confirmePenaliteLayout, "field 'confirmePenaliteLayout'", LinearLayout.class);
    target.blessureLayout = Utils.findRequiredViewAsType(source, R.id.blessureLayout, "field 'blessureLayout'", LinearLayout.class);
    target.intervertFieldPlayer = Utils.findRequiredViewAsType(source, R.id.intervertFieldPlayer, "field 'intervertFieldPlayer'", LinearLayout.class);
    // timeout_counter and the three-, four- and five-player containers for each side must be
    // RelativeLayouts. rowField6x6 must be a TableRow.
    target.timeout_counter = Utils.findRequiredViewAsType(source, R.id.timeout_counter, "field 'timeout_counter'", RelativeLayout.class);
    target.threePlayerContainerLeft = Utils.findRequiredViewAsType(source, R.id.threePlayerContainerLeft, "field 'threePlayerContainerLeft'", RelativeLayout.class);
    target.threePlayerContainerRight = Utils.findRequiredViewAsType(source, R.id.threePlayerContainerRight, "field 'threePlayerContainerRight'", RelativeLayout.class);
    target.fourPlayerContainerLeft = Utils.findRequiredViewAsType(source, R.id.fourPlayerContainerLeft, "field 'fourPlayerContainerLeft'", RelativeLayout.class);
    target.fourPlayerContainerRight = Utils.findRequiredViewAsType(source, R.id.fourPlayerContainerRight, "field 'fourPlayerContainerRight'", RelativeLayout.class);
    target.fivePlayerContainerLeft = Utils.findRequiredViewAsType(source, R.id.fivePlayerContainerLeft, "field 'fivePlayerContainerLeft'", RelativeLayout.class);
    target.fivePlayerContainerRight = Utils.findRequiredViewAsType(source, R.id.fivePlayerContainerRight, "field 'fivePlayerContainerRight'", RelativeLayout.class);
    target.rowField6x6 = Utils.findRequiredViewAsType(source, R.id.rowField6x6, "field 'rowField6x6'", TableRow.class);
    // Further panels for libero, injured or excluded substitutes, captain choice, libero
    // replacement, replacement confirmation and exceptional replacement, all required to be
    // LinearLayouts.
    target.liberoLayout = Utils.findRequiredViewAsType(source, R.id.liberoLayout, "field 'liberoLayout'", LinearLayout.class);
    target.blessureRemplacantLayout = Utils.findRequiredViewAsType(source, R.id.blessureRemplacantLayout, "field 'blessureRemplacantLayout'", LinearLayout.class);
    target.exclutRemplacantLayout = Utils.findRequiredViewAsType(source, R.id.exclutRemplacantLayout, "field 'exclutRemplacantLayout'", LinearLayout.class);
    target.choisirCapitaineDesigne = Utils.findRequiredViewAsType(source, R.id.choisirCapitaineDesigne, "field 'choisirCapitaineDesigne'", LinearLayout.class);
    target.remplaceLiberoLayout = Utils.findRequiredViewAsType(source, R.id.remplaceLiberoLayout, "field 'remplaceLiberoLayout'", LinearLayout.class);
    target.confirmeRemplaceLayout = Utils.findRequiredViewAsType(source, R.id.confirmeRemplaceLayout, "field 'confirmeRemplaceLayout'", LinearLayout.class);
    target.remplaceExceptionnelLayout = Utils.findRequiredViewAsType(source, R.id.remplaceExceptionnelLayout, "field 'remplaceExceptionnelLayout'", LinearLayout.class);
    // The rotation and score indicators use the untyped lookup like the service buttons. Any
    // widget class is accepted as long as the id exists.
    target.rotationIndicatorLeft = Utils.findRequiredView(source, R.id.rotationIndicatorLeft, "field 'rotationIndicatorLeft'");
    target.scoreIndicatorLeft = Utils.findRequiredView(source, R.id.scoreIndicatorLeft, "field 'scoreIndicatorLeft'");
    target.scoreIndicatorRight = Utils.findRequiredView(source, R.id.scoreIndicatorRight, "field 'scoreIndicatorRight'");
    target.rotationIndicatorRight = Utils.findRequiredView(source, R.id.rotationIndicatorRight, "field 'rotationIndicatorRight'");
    // The confirm and cancel buttons of the panels are bound as Buttons without listeners. This
    // binder sets up no click handling for them.
    target.confirmeRemplacement = Utils.findRequiredViewAsType(source, R.id.confirmeRemplacement, "field 'confirmeRemplacement'", Button.class);
    target.annuleRemplacement = Utils.findRequiredViewAsType(source, R.id.annuleRemplacement, "field 'annuleRemplacement'", Button.class);
    target.annulePenalite = Utils.findRequiredViewAsType(source, R.id.annulePenalite, "field 'annulePenalite'", Button.class);
    target.annuleIntervertion = Utils.findRequiredViewAsType(source, R.id.annuleIntervertion, "field 'annuleIntervertion'", Button.class);
    target.annuleRemplacementLibero = Utils.findRequiredViewAsType(source, R.id.annuleRemplacementLibero, "field 'annuleRemplacementLibero'", Button.class);
    target.annuleRemplacementExceptionnel = Utils.findRequiredViewAsType(source, R.id.annuleRemplacementExceptionnel, "field 'annuleRemplacementExceptionnel'", Button.class);
    target.annuleBlessure = Utils.findRequiredViewAsType(source, R.id.annuleBlessure, "field 'annuleBlessure'", Button.class);
    target.annuleBlessureRemplacant = Utils.findRequiredViewAsType(source, R.id.annuleBlessureRemplacant, "field 'annuleBlessureRemplacant'", Button.class);
    target.annuleExclutRemplacant = Utils.findRequiredViewAsType(source, R.id.annuleExclutRemplacant, "field 'annuleExclutRemplacant'", Button.class);
    target.annuleLibero = Utils.findRequiredViewAsType(source, R.id.annuleLibero, "field 'annuleLibero'", Button.class);
    // Each penalty kind and side pairs a LinearLayout holder with a TextView indicator. The
    // right-side pairs are not looked up in the same order as the left ones, which has no effect
    // beyond which missing id is reported first.
    target.layoutPenalityYellowLeft = Utils.findRequiredViewAsType(source, R.id.layoutPenalityYellowLeft, "field 'layoutPenalityYellowLeft'", LinearLayout.class);
    target.penalityIndicatorYellowLeft = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorYellowLeft, "field 'penalityIndicatorYellowLeft'", TextView.class);
    target.layoutPenalityRedLeft = Utils.findRequiredViewAsType(source, R.id.layoutPenalityRedLeft, "field 'layoutPenalityRedLeft'", LinearLayout.class);
    target.penalityIndicatorRedLeft = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorRedLeft, "field 'penalityIndicatorRedLeft'", TextView.class);
    target.layoutPenalityYellow_RedLeft = Utils.findRequiredViewAsType(source, R.id.layoutPenalityYellow_RedLeft, "field 'layoutPenalityYellow_RedLeft'", LinearLayout.class);
    target.penalityIndicatorYellow_RedLeft = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorYellow_RedLeft, "field 'penalityIndicatorYellow_RedLeft'", TextView.class);
    target.layoutPenalityYellowRedLeft = Utils.findRequiredViewAsType(source, R.id.layoutPenalityYellowRedLeft, "field 'layoutPenalityYellowRedLeft'", LinearLayout.class);
    target.penalityIndicatorYellowRedLeft = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorYellowRedLeft, "field 'penalityIndicatorYellowRedLeft'", TextView.class);
    target.layoutPenalityYellowRight = Utils.findRequiredViewAsType(source, R.id.layoutPenalityYellowRight, "field 'layoutPenalityYellowRight'", LinearLayout.class);
    // DNF and Retard layouts for both sides come before their indicators. Each lookup is
    // independent, so this interleaving changes nothing in the result.
    target.layoutPenalityDNFLeft = Utils.findRequiredViewAsType(source, R.id.layoutPenalityDNFLeft, "field 'layoutPenalityDNFLeft'", LinearLayout.class);
    target.layoutPenalityDNFRight = Utils.findRequiredViewAsType(source, R.id.layoutPenalityDNFRight, "field 'layoutPenalityDNFRight'", LinearLayout.class);
    target.layoutPenalityRetardLeft = Utils.findRequiredViewAsType(source, R.id.layoutPenalityRetardLeft, "field 'layoutPenalityRetardLeft'", LinearLayout.class);
    target.layoutPenalityRetardRight = Utils.findRequiredViewAsType(source, R.id.layoutPenalityRetardRight, "field 'layoutPenalityRetardRight'", LinearLayout.class);
    target.penalityIndicatorYellowRight = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorYellowRight, "field 'penalityIndicatorYellowRight'", TextView.class);
    target.penalityIndicatorRetardLeft = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorRetardLeft, "field 'penalityIndicatorRetardLeft'", TextView.class);
    target.penalityIndicatorRetardRight = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorRetardRight, "field 'penalityIndicatorRetardRight'", TextView.class);
    target.penalityIndicatorDNFLeft = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorDNFLeft, "field 'penalityIndicatorDNFLeft'", TextView.class);
    target.penalityIndicatorDNFRight = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorDNFRight, "field 'penalityIndicatorDNFRight'", TextView.class);
    target.layoutPenalityRedRight = Utils.findRequiredViewAsType(source, R.id.layoutPenalityRedRight, "field 'layoutPenalityRedRight'", LinearLayout.class);
    target.penalityIndicatorRedRight = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorRedRight, "field 'penalityIndicatorRedRight'", TextView.class);
    target.layoutPenalityYellow_RedRight = Utils.findRequiredViewAsType(source, R.id.layoutPenalityYellow_RedRight, "field 'layoutPenalityYellow_RedRight'", LinearLayout.class);
    target.penalityIndicatorYellow_RedRight = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorYellow_RedRight, "field 'penalityIndicatorYellow_RedRight'", TextView.class);
    target.layoutPenalityYellowRedRight = Utils.findRequiredViewAsType(source, R.id.layoutPenalityYellowRedRight, "field 'layoutPenalityYellowRedRight'", LinearLayout.class);
    target.penalityIndicatorYellowRedRight = Utils.findRequiredViewAsType(source, R.id.penalityIndicatorYellowRedRight, "field 'penalityIndicatorYellowRedRight'", TextView.class);
    // The history list must be a ListView and the drawer a DrawerLayout. If execution passes
    // drawer_layout, every field listed here has been assigned and all thirty-two listeners
    // attached.
    target.nav_histo_list_view = Utils.findRequiredViewAsType(source, R.id.nav_histo_list_view, "field 'nav_histo_list_view'", ListView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
  }

  /**
   * Clears in three phases. It marks the binding cleared, nulls every activity field written by
   * the constructor, then detaches the thirty-two listeners and drops their handles.
   */
  @Override
  public void unbind() {
    // A local copy is needed because this.target is nulled on the next lines, while the field
    // assignments still need the activity.
    FeuilleMatchActivity target = this.target;
    // A second call throws IllegalStateException. Calling unbind from two lifecycle callbacks, or
    // after a failed bind left target null, crashes rather than being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first makes this object drop its own link to the activity before touching
    // the activity's fields.
    this.target = null;

    // Drops every view reference the activity got from this binder. Activity code that reads these
    // fields after unbind gets null, so anything running later, such as a pending callback, must
    // not dereference them.
    target.tool_bar = null;
    target.tool_bar_bottom = null;
    target.fieldImageView = null;
    target.buttonExceptionalEventLeft = null;
    target.buttonExceptionalEventRight = null;
    target.buttonStartSet = null;
    target.buttonTempsMortLeft = null;
    target.buttonTempsMortRight = null;
    target.addScoreButtonLeft = null;
    target.showHistoriqueResult = null;
    // Nulling the typed Button fields does not remove their listeners. The clickable slots are
    // detached in the final phase through the handles saved in this object.
    target.remplacantLeft1 = null;
    target.remplacantLeft2 = null;
    target.remplacantLeft3 = null;
    target.remplacantLeft4 = null;
    target.remplacantLeft5 = null;
    target.remplacantLeft6 = null;
    target.liberoRight1Replace = null;
    target.liberoRight2Replace = null;
    target.liberoLeft1Replace = null;
    target.liberoLeft2Replace = null;
    target.liberoRight1 = null;
    target.liberoRight2 = null;
    target.liberoLeft1 = null;
    target.liberoLeft2 = null;
    target.coachLeft = null;
    target.position1Left = null;
    target.position2Left = null;
    target.position3Left = null;
    target.position4Left = null;
    target.position5Left = null;
    target.position6Left = null;
    target.txtEquipeLeft = null;
    target.scoreEquipeLeft = null;
    target.currentTime = null;
    target.countUp = null;
    target.addScoreButtonRight = null;
    target.remplacantRight1 = null;
    target.remplacantRight2 = null;
    target.remplacantRight3 = null;
    target.remplacantRight4 = null;
    target.remplacantRight5 = null;
    target.remplacantRight6 = null;
    target.coachRight = null;
    target.position1Right = null;
    target.position2Right = null;
    target.position3Right = null;
    target.position4Right = null;
    target.position5Right = null;
    target.position6Right = null;
    target.btnServiceLeft = null;
    target.btnServiceRight = null;
    target.txtEquipeRight = null;
    target.scoreEquipeRight = null;
    target.textViewSetState = null;
    target.nbReplacementLeft = null;
    target.nbReplacementRight = null;
    target.textViewRemplaceLibero = null;
    target.textViewconfirmRemplacement = null;
    target.specialEventLayout = null;
    target.confirmePenaliteLayout = null;
    target.blessureLayout = null;
    target.intervertFieldPlayer = null;
    target.timeout_counter = null;
    target.threePlayerContainerLeft = null;
    target.threePlayerContainerRight = null;
    target.fourPlayerContainerLeft = null;
    target.fourPlayerContainerRight = null;
    target.fivePlayerContainerLeft = null;
    target.fivePlayerContainerRight = null;
    target.rowField6x6 = null;
    target.liberoLayout = null;
    target.blessureRemplacantLayout = null;
    target.exclutRemplacantLayout = null;
    target.choisirCapitaineDesigne = null;
    target.remplaceLiberoLayout = null;
    target.confirmeRemplaceLayout = null;
    target.remplaceExceptionnelLayout = null;
    target.rotationIndicatorLeft = null;
    target.scoreIndicatorLeft = null;
    target.scoreIndicatorRight = null;
    target.rotationIndicatorRight = null;
    target.confirmeRemplacement = null;
    target.annuleRemplacement = null;
    target.annulePenalite = null;
    target.annuleIntervertion = null;
    target.annuleRemplacementLibero = null;
    target.annuleRemplacementExceptionnel = null;
    target.annuleBlessure = null;
    target.annuleBlessureRemplacant = null;
    target.annuleExclutRemplacant = null;
    target.annuleLibero = null;
    // Penalty holders and indicators are cleared in the same order they were bound. The order
    // carries no meaning, but keeping it makes a missing pair easy to spot when fields are added.
    target.layoutPenalityYellowLeft = null;
    target.penalityIndicatorYellowLeft = null;
    target.layoutPenalityRedLeft = null;
    target.penalityIndicatorRedLeft = null;
    target.layoutPenalityYellow_RedLeft = null;
    target.penalityIndicatorYellow_RedLeft = null;
    target.layoutPenalityYellowRedLeft = null;
    target.penalityIndicatorYellowRedLeft = null;
    target.layoutPenalityYellowRight = null;
    target.layoutPenalityDNFLeft = null;
    target.layoutPenalityDNFRight = null;
    target.layoutPenalityRetardLeft = null;
    target.layoutPenalityRetardRight = null;
    target.penalityIndicatorYellowRight = null;
    target.penalityIndicatorRetardLeft = null;
    target.penalityIndicatorRetardRight = null;
    target.penalityIndicatorDNFLeft = null;
    target.penalityIndicatorDNFRight = null;
    target.layoutPenalityRedRight = null;
    target.penalityIndicatorRedRight = null;
    target.layoutPenalityYellow_RedRight = null;
    target.penalityIndicatorYellow_RedRight = null;
    target.layoutPenalityYellowRedRight = null;
    target.penalityIndicatorYellowRedRight = null;
    // The drawer and history list are the last activity fields cleared. After this line, none of
    // the fields set in the constructor still refers to a view.
    target.nav_histo_list_view = null;
    target.drawer_layout = null;

    // Listener removal uses the saved handles because the activity fields are already null.
    // Without it the views would keep listeners that, through the captured parameter, still reach
    // the activity.
    remplacantLeft1View.setOnClickListener(null);
    // Each handle is dropped right after its listener is removed, so no view is held by this
    // object when unbind returns.
    remplacantLeft1View = null;
    remplacantLeft2View.setOnClickListener(null);
    remplacantLeft2View = null;
    remplacantLeft3View.setOnClickListener(null);
    remplacantLeft3View = null;
    remplacantLeft4View.setOnClickListener(null);
    remplacantLeft4View = null;
    remplacantLeft5View.setOnClickListener(null);
    remplacantLeft5View = null;
    remplacantLeft6View.setOnClickListener(null);
    remplacantLeft6View = null;
    // Libero replace and libero slots are detached in the same order they were bound: right
    // replace, left replace, right, left.
    liberoRight1ReplaceView.setOnClickListener(null);
    liberoRight1ReplaceView = null;
    liberoRight2ReplaceView.setOnClickListener(null);
    liberoRight2ReplaceView = null;
    liberoLeft1ReplaceView.setOnClickListener(null);
    liberoLeft1ReplaceView = null;
    liberoLeft2ReplaceView.setOnClickListener(null);
    liberoLeft2ReplaceView = null;
    liberoRight1View.setOnClickListener(null);
    liberoRight1View = null;
    liberoRight2View.setOnClickListener(null);
    liberoRight2View = null;
    liberoLeft1View.setOnClickListener(null);
    liberoLeft1View = null;
    liberoLeft2View.setOnClickListener(null);
    liberoLeft2View = null;
    // Left court positions lose their selectInField listeners, so a late tap does nothing instead
    // of calling into the unbound activity.
    position1LeftView.setOnClickListener(null);
    position1LeftView = null;
    position2LeftView.setOnClickListener(null);
    position2LeftView = null;
    position3LeftView.setOnClickListener(null);
    position3LeftView = null;
    position4LeftView.setOnClickListener(null);
    position4LeftView = null;
    position5LeftView.setOnClickListener(null);
    position5LeftView = null;
    position6LeftView.setOnClickListener(null);
    position6LeftView = null;
    // Right substitutes are detached next, mirroring the left substitutes at the start of this
    // phase.
    remplacantRight1View.setOnClickListener(null);
    remplacantRight1View = null;
    remplacantRight2View.setOnClickListener(null);
    remplacantRight2View = null;
    remplacantRight3View.setOnClickListener(null);
    remplacantRight3View = null;
    remplacantRight4View.setOnClickListener(null);
    remplacantRight4View = null;
    remplacantRight5View.setOnClickListener(null);
    remplacantRight5View = null;
    remplacantRight6View.setOnClickListener(null);
    remplacantRight6View = null;
    // Right court positions are detached last. Once this loop of statements ends, all thirty-two
    // listeners are gone and every handle field is null.
    position1RightView.setOnClickListener(null);
    position1RightView = null;
    position2RightView.setOnClickListener(null);
    position2RightView = null;
    position3RightView.setOnClickListener(null);
    position3RightView = null;
    position4RightView.setOnClickListener(null);
    position4RightView = null;
    position5RightView.setOnClickListener(null);
    position5RightView = null;
    // The final listener removal. If a slot is ever added to the constructor, it also needs its
    // pair of lines here, or its listener survives unbind.
    position6RightView.setOnClickListener(null);
    position6RightView = null;
  }
}
