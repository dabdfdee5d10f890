/*
 * A FrameLayout that lets the user pick a players mode with one of four buttons (2v2, 3v3, 4v4,
 * 6v6) and turn a simplified-mode flag on or off for a Match. initFrame must run first: it looks
 * up the views, attaches the listeners and copies the match's values into the fields that the
 * getters report. onClickPlayersMode is the single path that highlights one button and records the
 * mode. 2v2 and 3v3 force the flag on and lock the switch; 4v4 and 6v6 unlock it and leave the
 * flag unchanged.
 */
package com.norreren.ffvb.fdme.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;

public class MatchModeFrame extends FrameLayout {

    protected static final String LOG_PREFIX = "MatchModeFrame";

    private View container;

    // Components
    SwitchCompat switchModeSimplifie = null;
    Button btn2v2 = null;
    Button btn3v3 = null;
    Button btn4v4 = null;
    Button btn6v6 = null;

    private boolean isModeSimplifie = false;
    private String matchPlayersMode = "";


    public MatchModeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.container = LayoutInflater.from(context).inflate(R.layout.frame_match_mode, this);
    }

    /**
     * The component fields stay null until this runs, so addListener and onClickPlayersMode fail
     * if called before initFrame.
     */
    private void getComponents() {
        switchModeSimplifie = this.container.findViewById(R.id.switchModeSimplifie);
        btn2v2 = this.container.findViewById(R.id.button2v2);
        btn3v3 = this.container.findViewById(R.id.button3v3);
        btn4v4 = this.container.findViewById(R.id.button4v4);
        btn6v6 = this.container.findViewById(R.id.button6v6);
    }

    public void addListener() {
        btn2v2.setOnClickListener((View v) -> {
            onClickPlayersMode(v);
        });

        btn3v3.setOnClickListener((View v) -> {
            onClickPlayersMode(v);
        });

        btn4v4.setOnClickListener((View v) -> {
            onClickPlayersMode(v);
        });

        btn6v6.setOnClickListener((View v) -> {
            onClickPlayersMode(v);
        });

        // Any change of the switch state, by tap or drag, updates the flag; setChecked calls
        // elsewhere also set the field themselves.
        switchModeSimplifie.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.isModeSimplifie = isChecked;
        });

    }


    public void initFrame(Match match) {
        // Listeners go on before the values are applied, so the setChecked call below also fires
        // the switch listener, which stores the same value again.
        getComponents();
        addListener();

        this.isModeSimplifie = match.isModeSimplifie();
        this.matchPlayersMode = match.getMatchPlayersMode();

        switchModeSimplifie.setChecked(this.isModeSimplifie);
        // Routed through the click handler so the highlight and the switch lock agree with the
        // stored mode. For example, a match saved as 2v2 with the flag false comes out with the
        // flag true and the switch disabled.
        selectPlayersMode(this.matchPlayersMode);
    }


    public boolean isModeSimplifie() {
        return this.isModeSimplifie;
    }

    public String getMatchPlayersMode() {
        return this.matchPlayersMode;
    }

    public void selectPlayersMode(String playerMode) {
        if (EMatchPlayersMode._2v2.getName().equals(playerMode)) {
            onClickPlayersMode(btn2v2);
        } else if (EMatchPlayersMode._3v3.getName().equals(playerMode)) {
            onClickPlayersMode(btn3v3);
        } else if (EMatchPlayersMode._4v4.getName().equals(playerMode)) {
            onClickPlayersMode(btn4v4);
        } else {
            // Any other name, including null or an empty string, falls back to 6v6.
            onClickPlayersMode(btn6v6);
        }
    }


    /**
     * The view must be a Button, because of the cast below. A button with some other id is still
     * highlighted, but no field changes.
     */
    public void onClickPlayersMode(View view) {
        btn2v2.setSelected(false);
        btn2v2.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        btn3v3.setSelected(false);
        btn3v3.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        btn4v4.setSelected(false);
        btn4v4.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        btn6v6.setSelected(false);
        btn6v6.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

        view.setSelected(true);
        ((Button) view).setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        switch (view.getId()) {
            case R.id.button2v2:
                this.isModeSimplifie = true;
                this.matchPlayersMode = EMatchPlayersMode._2v2.getName();

                this.switchModeSimplifie.setChecked(true);
                // Disabled so the user cannot switch simplified mode off while 2v2 or 3v3 is
                // chosen.
                this.switchModeSimplifie.setEnabled(false);
                break;
            case R.id.button3v3:
                this.isModeSimplifie = true;
                this.matchPlayersMode = EMatchPlayersMode._3v3.getName();

                this.switchModeSimplifie.setChecked(true);
                this.switchModeSimplifie.setEnabled(false);
                break;
            case R.id.button4v4:
                // The flag is left as it was, so moving from 3v3 to 4v4 keeps simplified mode on
                // until the user flips the now-enabled switch.
                this.matchPlayersMode = EMatchPlayersMode._4v4.getName();

                this.switchModeSimplifie.setEnabled(true);
                break;
            case R.id.button6v6:
                this.matchPlayersMode = EMatchPlayersMode._6v6.getName();

                this.switchModeSimplifie.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
