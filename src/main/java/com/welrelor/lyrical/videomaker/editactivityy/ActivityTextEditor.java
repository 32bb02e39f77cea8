/*
 * Lets the user style one piece of text on a StrokeTextView preview and returns a bitmap snapshot
 * of it. onCreate binds the views and setupViews wires the listeners and the font and colour
 * grids. A bottom toolbar slides a colour panel, a font grid or a text-entry card up and down, and
 * the last toolbar button pressed sets editMode, which decides whether a palette pick colours the
 * text fill, the shadow or the stroke. The shadow and border seek bars share colour, offset and
 * width fields with applyColorToTarget, so each one re-applies what the other last stored.
 * Confirming runs through a dialog, may show an interstitial first, and then saveAndFinish stores
 * the snapshot in ThemeResources and finishes with RESULT_OK.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.activity.ThemeResources;
import com.welrelor.lyrical.videomaker.activity.FacebookAdHelper;
import com.welrelor.lyrical.videomaker.activity.GoogleAdHelper;
import com.welrelor.lyrical.videomaker.activity.NetworkChecker;

import app.res.dimen.StrokeTextView;
import app.res.dimen.FontAdapter;
import app.res.dimen.ColorAdapter;

/**
 * The activity is its own callback for text input, toolbar clicks, font picks and colour picks, so
 * all four streams end up in the methods below.
 */
public class ActivityTextEditor extends AppCompatActivity implements TextWatcher, View.OnClickListener, FontAdapter.FontSelectListener, ColorAdapter.ColorSelectListener {
    ImageView backButton;
    LinearLayout addTextButton;
    LinearLayout textColorButton;
    LinearLayout textShadowButton;
    LinearLayout textStyleButton;
    CardView textCard;
    AutoCompleteTextView textInput;
    RecyclerView colorList;
    SeekBar textSizeSeekBar;
    LinearLayout colorPanel;
    ImageView downButton;
    ImageView doneButton;
    RecyclerView fontList;
    SeekBar borderSeekBar;
    LinearLayout borderButton;
    SeekBar shadowSeekBar;
    ImageView colorIcon;
    TextView colorLabel;
    ImageView fontIcon;
    TextView fontLabel;
    StrokeTextView textView;
    ImageView addTextIcon;
    TextView addTextLabel;
    ImageView shadowIcon;
    TextView shadowLabel;
    ImageView borderIcon;
    TextView borderLabel;
    /**
     * Set on every palette pick whatever editMode is, and kept equal to colorPair[0].
     */
    private int textColor;
    /**
     * Shadow colour that the shadow seek bar re-applies on each move. It changes only when a
     * colour is picked in shadow mode.
     */
    private int shadowColor;
    /**
     * Stroke colour that the border seek bar re-applies on each move. It changes only when a
     * colour is picked in border mode.
     */
    private int borderColor;
    /**
     * Holds two entries, but after construction only index 0 is read or written.
     */
    private int[] colorPair;
    /**
     * Initial preview text, replaced in setupViews by the "text" intent extra when that extra is
     * present.
     */
    String defaultText;
    /**
     * Shadow offsets, derived from the shadow bar as progress-20 and 20-progress, so they always
     * have opposite signs or are both zero.
     */
    int shadowDx;
    int shadowDy;
    /**
     * Stroke width, derived from the border bar as progress/10.
     */
    float borderWidth;
    /**
     * Assigned only in the constructor, so every shadow this class draws uses the same radius.
     */
    int shadowRadius;
    /**
     * Created in initAds. onCreate calls setAdListener on it right afterwards, so initAds must run
     * before that call.
     */
    AdView adView;

    /**
     * Set by onClick to "T_color", "T_shadowcolor" or "T_bcolor". It starts as "", and
     * applyColorToTarget matches no branch for that value, so a colour picked before any of those
     * buttons is only stored in textColor.
     */
    public String editMode;

    /**
     * Builds a banner, adds it to banner_container and starts loading it. Any exception is
     * swallowed, so the screen still opens without a banner.
     */
    private void initAds() {
        try {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * The yes button finishes the activity without saving a bitmap or setting a result. The no
     * button and cancelling only close the sheet.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
        dialog.setContentView(R.layout.unsaved_work);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTextEditor.this.finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Routes a picked colour to the part of the preview chosen by editMode. A mode that matches no
     * branch leaves the preview unchanged.
     */
    private void applyColorToTarget(int color) {
        if (this.editMode.equals("T_color")) {
            this.textView.invalidate();
            // A shader on the paint would draw over the plain colour, so it is cleared before
            // setTextColor.
            this.textView.getPaint().setShader(null);
            this.textView.setTextColor(color);
        } else if (this.editMode.equals("T_bgcolor")) {
            this.textView.setBackgroundColor(color);
        } else if (this.editMode.equals("T_shadowcolor")) {
            this.textView.setText(this.textView.getText().toString());
            // The old shadow is removed first so the new colour replaces it rather than adding a
            // second shadow. The radius and offsets are the last values set by the shadow bar, and
            // the colour is kept for the bar's later moves.
            this.shadowColor = color;
            this.textView.clearShadow();
            this.textView.setShadow(this.shadowRadius, this.shadowDx, this.shadowDy, color);
        } else if (this.editMode.equals("T_bcolor")) {
            this.textView.setText(this.textView.getText().toString());
            // The stroke keeps the width last set by the border bar, in pixels; the default is
            // 1.5. The colour is kept for the bar's later moves.
            this.borderColor = color;
            this.textView.setStroke(this.borderWidth, color);
        }
    }

    /**
     * Reuses the unsaved_work sheet with a new header and message. Yes leads to saveAndFinish, and
     * no or cancel just close the sheet.
     */
    private void showAddTextDialog() {
        final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
        dialog.setContentView(R.layout.unsaved_work);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.header_text)).setText("Add Text ?");
        ((TextView) dialog.findViewById(R.id.msg)).setText("Are you sure want to add this name?");
        dialog.setCancelable(true);
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the snapshot is saved at once and no ad is shown.
                if (!NetworkChecker.getInstance().isNetworkConnected(ActivityTextEditor.this)) {
                    saveAndFinish();
                    dialog.dismiss();

                } else if (ThemeResources.enabledFlag) {
                    GoogleAdHelper.getInstance().loadInterstitialAd(ActivityTextEditor.this, new GoogleAdHelper.AdCloseCallback() {
                        @Override
                        public void onAdDismissed() {
                            ThemeResources.enabledFlag = false;
                            saveAndFinish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    FacebookAdHelper.getInstance().showInterstitial(ActivityTextEditor.this, new FacebookAdHelper.InterstitialCloseCallback() {
                        @Override
                        public void onAdClosed() {
                            ThemeResources.enabledFlag = true;
                            saveAndFinish();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Sets the styling defaults before onCreate runs. The view fields stay null until onCreate
     * binds them.
     */
    public ActivityTextEditor() {
        this.defaultText = "Enter text here";
        // The text, shadow and border colours start as the first entry.
        this.colorPair = new int[]{Color.BLACK, Color.WHITE};
        this.textColor = this.colorPair[0];
        this.shadowColor = this.colorPair[0];
        this.borderColor = this.colorPair[0];
        // A radius of 6 with zero offsets gives a centred shadow until the shadow bar is first
        // moved.
        this.shadowRadius = 6;
        this.shadowDx = 0;
        this.shadowDy = 0;
        this.borderWidth = 1.5f;
        this.editMode = "";
    }

    // Scans up to the first non-Latin character; the result is not used.
    public void checkBasicLatin(CharSequence text) {
        for (char ch : text.toString().toCharArray()) {
            if (Character.UnicodeBlock.of(ch) != Character.UnicodeBlock.BASIC_LATIN) {
                break;
            }
        }
        Integer.valueOf(1);
    }

    /**
     * Must run only after onCreate has bound every view field, since it uses each of them without
     * a null check.
     */
    public void setupViews() {
        try {
            // A missing "text" extra gives null, which falls back to the default prompt.
            this.defaultText = getIntent().getStringExtra("text");
            if (this.defaultText == null) {
                this.defaultText = "Enter text here";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.textView.setText(this.defaultText);
        // Font names come from ThemeResources. The list must hold at least fourteen entries,
        // because index 13 is read here.
        String[] fontList = ThemeResources.getInstance().listFontNames(this);
        getAssets();
        new StringBuilder().append("fonts/").append(fontList[13]);
        this.downButton.setOnClickListener(this);
        this.textColorButton.setOnClickListener(this);
        this.textStyleButton.setOnClickListener(this);
        this.textShadowButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.addTextButton.setOnClickListener(this);
        this.borderButton.setOnClickListener(this);
        // The drawing cache is what saveAndFinish copies into the shared bitmap.
        this.textView.setDrawingCacheEnabled(true);
        // Tapping the preview acts exactly like the add-text toolbar button, so it toggles the
        // entry card.
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTextEditor.this.addTextButton.performClick();
            }
        });
        this.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The single-argument setTextSize takes scaled pixels, so progress 30 gives 30sp
                // text.
                ActivityTextEditor.this.textView.setTextSize((float)progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 25 gives a stroke width of 2.5 and progress 0 gives a
                // width of 0.
                ActivityTextEditor.this.borderWidth = ((float) progress) / 10.0f;
                ActivityTextEditor.this.textView.setText(ActivityTextEditor.this.textView.getText().toString());
                // The stroke keeps the colour last picked in border mode.
                ActivityTextEditor.this.textView.setStroke(ActivityTextEditor.this.borderWidth, ActivityTextEditor.this.borderColor);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 20 gives offsets (0,0). Progress 30 gives (10,-10), which
                // puts the shadow right and up, and progress 0 gives (-20,20), which puts it left
                // and down.
                ActivityTextEditor.this.shadowDx = progress-20;
                ActivityTextEditor.this.shadowDy = 20-progress;
                ActivityTextEditor.this.textView.setText(ActivityTextEditor.this.textView.getText().toString());
                // The old shadow is cleared before the new one is set, so only one shadow layer is
                // ever applied. Its colour is the one last picked in shadow mode.
                ActivityTextEditor.this.textView.clearShadow();
                ActivityTextEditor.this.textView.setShadow(ActivityTextEditor.this.shadowRadius, ActivityTextEditor.this.shadowDx, ActivityTextEditor.this.shadowDy, ActivityTextEditor.this.shadowColor);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTextEditor.this.goBack();
            }

        });
        // Four font columns, each cell showing "Abc". The adapter gets the same name list that
        // onFontSelected indexes, so grid positions match font names.
        this.fontList.setLayoutManager(new GridLayoutManager(this, 4));
        this.fontList.setHasFixedSize(true);
        this.fontList.setAdapter(new FontAdapter(this, ThemeResources.getInstance().listFontNames(this), "Abc"));
        // Five colour columns built from ThemeResources.palette, whose indices onColorSelected
        // receives.
        this.colorList.setLayoutManager(new GridLayoutManager(this, 5));
        this.colorList.setHasFixedSize(true);
        this.colorList.setAdapter(new ColorAdapter(this, ThemeResources.palette));
        // The input is cleared before the watcher is attached, so the clearing does not wipe the
        // preview's default text.
        this.textInput.setText("");
        this.textInput.addTextChangedListener(this);
        checkBasicLatin(this.defaultText);
    }

    @Override
    public void onColorSelected(int colorIndex) {
        // The argument is used as an index into ThemeResources.palette, so it must be within that array's
        // bounds. colorPair[0] is kept equal to textColor.
        this.textColor = ThemeResources.palette[colorIndex];
        this.colorPair[0] = ThemeResources.palette[colorIndex];
        applyColorToTarget(this.colorPair[0]);
    }

    @SuppressLint({"WrongConstant"})
    public void hideSeekBars() {
        this.shadowSeekBar.setVisibility(View.GONE);
        this.borderSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each change copies the whole input into the preview, so an empty field leaves the
        // preview blank instead of going back to defaultText.
        try {
            if (charSequence.toString().length() == 0) {
                this.textView.setText(String.valueOf(charSequence));
            } else {
                this.textView.setText(String.valueOf(charSequence));
            }
            checkBasicLatin(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onFontSelected(int fontIndex) {
        // A new Typeface is loaded from assets/fonts on every pick. fontIndex must be within the
        // range of listFontNames.
        this.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ThemeResources.getInstance().listFontNames(this)[fontIndex]));
    }

    /**
     * This captures the preview view's drawing cache as a bitmap and stores it in the shared
     * ThemeResources slot, replacing any earlier one. The caller gets RESULT_OK with an empty
     * intent.
     */
    public void saveAndFinish() {
        // If the copy fails, the slot has already been set to null, so it stays empty and the
        // activity stays open without a result.
        try {
            this.textView.setDrawingCacheEnabled(true);
            if (ThemeResources.getInstance().bitmap != null) {
                ThemeResources.getInstance().bitmap = null;
            }
            ThemeResources.getInstance().bitmap = Bitmap.createBitmap(this.textView.getDrawingCache());
            setResult(RESULT_OK, new Intent());
            finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        this.downButton.setVisibility(View.GONE);
        hideKeyboard();
        if (this.colorPanel.getVisibility() == View.VISIBLE) {
            slideDown(this.colorPanel);
        } else if (this.textCard.getVisibility() == View.VISIBLE) {
            slideDown(this.textCard);
        } else if (this.fontList.getVisibility() == View.VISIBLE) {
            slideDown(this.fontList);
        } else {
            showExitDialog();
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {

        hideSeekBars();
        if (this.colorPanel.getVisibility() == View.VISIBLE) {
            slideDown(this.colorPanel);
        }
        if (this.fontList.getVisibility() == View.VISIBLE) {
            slideDown(this.fontList);
        }
        if (this.textCard.getVisibility() == View.VISIBLE) {
            slideDown(this.textCard);
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        new ColorMatrixColorFilter(matrix);
        switch (v.getId()) {

            // Toggles the colour panel. Closing it resets all five toolbar items to their press
            // icons with end_color labels. Opening it highlights the colour item with its plain
            // icon and a black label. editMode becomes text colour either way.
            case R.id.llTextColor:
                if (this.colorPanel.getVisibility() == View.VISIBLE) {
                    this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    slideDown(this.colorPanel);
                } else {
                    this.colorIcon.setBackgroundResource(R.drawable.ic_color);
                    this.colorLabel.setTextColor(getResources().getColor(R.color.black));
                    this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    slideUp(this.colorPanel);
                }
                this.editMode = "T_color";
                return;
            // Toggles the font grid with the same highlighting rules as the colour button.
            // editMode is left unchanged, so later palette picks still go to the last chosen
            // target.
            case R.id.llTextstyle:
                if (this.fontList.getVisibility() == View.VISIBLE) {
                    this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                    slideDown(this.fontList);
                    return;
                }
                this.fontIcon.setBackgroundResource(R.drawable.ic_font);
                this.fontLabel.setTextColor(getResources().getColor(R.color.black));
                this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                slideUp(this.fontList);

                return;

            // Done asks for confirmation before saving, and the down arrow behaves exactly like
            // back.
            case R.id.imgdone:
                showAddTextDialog();
                return;
            case R.id.imgdown:
                onBackPressed();
                return;
            default:
                // Ids not matched above, including the add-text and shadow buttons, reach this
                // inner switch. Every branch of it returns, so control never falls into the border
                // case below.
                switch (v.getId()) {
                    case R.id.llAddText:
                        // Shows the preview and makes the input focusable, then toggles the entry
                        // card. This button resets the other items with startcolor labels rather
                        // than end_color.
                        this.textView.setVisibility(View.VISIBLE);
                        this.textInput.setFocusable(true);
                        if (this.textCard.getVisibility() == View.VISIBLE) {
                            this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                            this.addTextLabel.setTextColor(getResources().getColor(R.color.startcolor));
                            this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                            this.colorLabel.setTextColor(getResources().getColor(R.color.startcolor));
                            this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                            this.shadowLabel.setTextColor(getResources().getColor(R.color.startcolor));
                            this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                            this.fontLabel.setTextColor(getResources().getColor(R.color.startcolor));
                            this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                            this.borderLabel.setTextColor(getResources().getColor(R.color.startcolor));
                            slideDown(this.textCard);
                            return;
                        }
                        this.addTextIcon.setBackgroundResource(R.drawable.ic_text);
                        this.addTextLabel.setTextColor(getResources().getColor(R.color.black));
                        this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                        this.colorLabel.setTextColor(getResources().getColor(R.color.startcolor));
                        this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                        this.shadowLabel.setTextColor(getResources().getColor(R.color.startcolor));
                        this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                        this.fontLabel.setTextColor(getResources().getColor(R.color.startcolor));
                        this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                        this.borderLabel.setTextColor(getResources().getColor(R.color.startcolor));
                        slideUp(this.textCard);
                        return;
                    // Turns on the shadow bar and toggles the shared colour panel, so palette
                    // picks set the shadow colour from then on.
                    case R.id.llTextshadow:
                        this.shadowSeekBar.setVisibility(View.VISIBLE);
                        if (this.colorPanel.getVisibility() == View.VISIBLE) {
                            this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                            this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                            this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                            this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                            this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                            this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                            slideDown(this.colorPanel);
                        } else {
                            this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow);
                            this.shadowLabel.setTextColor(getResources().getColor(R.color.black));
                            this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                            this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                            this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                            this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                            this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                            this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                            slideUp(this.colorPanel);
                        }
                        this.editMode = "T_shadowcolor";
                        return;
                    default:
                        return;
                }
            // Turns on the border bar and toggles the shared colour panel, so palette picks set
            // the stroke colour.
            case R.id.llborder:
                this.borderSeekBar.setVisibility(View.VISIBLE);
                if (this.colorPanel.getVisibility() == View.VISIBLE) {
                    this.borderIcon.setBackgroundResource(R.drawable.ic_text_border_press);
                    this.borderLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                    slideDown(this.colorPanel);
                } else {
                    this.borderIcon.setBackgroundResource(R.drawable.ic_text_border);
                    this.borderLabel.setTextColor(getResources().getColor(R.color.black));
                    this.addTextIcon.setBackgroundResource(R.drawable.ic_text_press);
                    this.addTextLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.colorIcon.setBackgroundResource(R.drawable.ic_color_press);
                    this.colorLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.shadowIcon.setBackgroundResource(R.drawable.ic_text_shadow_press);
                    this.shadowLabel.setTextColor(getResources().getColor(R.color.end_color));
                    this.fontIcon.setBackgroundResource(R.drawable.ic_font_press);
                    this.fontLabel.setTextColor(getResources().getColor(R.color.end_color));
                    slideUp(this.colorPanel);
                }
                this.editMode = "T_bcolor";
                return;
        }
    }

    /**
     * The order matters: the layout must exist before initAds adds the banner, adView must exist
     * before its listener is set, and setupViews needs every field bound above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createnameart);
        initAds();
        final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adtext);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The adtext layout is hidden only once a banner loads. If loading fails, it stays
                // visible.
                adLayout.setVisibility(View.GONE);
            }
        });
        textView = (StrokeTextView) findViewById(R.id.tvText);
        doneButton = (ImageView) findViewById(R.id.imgdone);
        textColorButton = (LinearLayout) findViewById(R.id.llTextColor);
        textStyleButton = (LinearLayout) findViewById(R.id.llTextstyle);
        textShadowButton = (LinearLayout) findViewById(R.id.llTextshadow);
        borderButton = (LinearLayout) findViewById(R.id.llborder);
        addTextButton = (LinearLayout) findViewById(R.id.llAddText);
        colorPanel = (LinearLayout) findViewById(R.id.Llcolor);
        fontList = (RecyclerView) findViewById(R.id.RvFontlist);
        RelativeLayout rlTextBar = (RelativeLayout) findViewById(R.id.Rltextview);
        textCard = (CardView) findViewById(R.id.Cardtext);
        textInput = (AutoCompleteTextView) findViewById(R.id.edttext);
        colorList = (RecyclerView) findViewById(R.id.Rvcolorlist);
        textSizeSeekBar = (SeekBar) findViewById(R.id.seekbartextsize);
        borderSeekBar = (SeekBar) findViewById(R.id.borderSeekbar);
        shadowSeekBar = (SeekBar) findViewById(R.id.textshadowseekbar);
        downButton = (ImageView) findViewById(R.id.imgdown);
        backButton = (ImageView) findViewById(R.id.Imgback);
        addTextIcon = (ImageView) findViewById(R.id.img_addtext);
        fontIcon = (ImageView) findViewById(R.id.img_font);
        colorIcon = (ImageView) findViewById(R.id.img_color);
        shadowIcon = (ImageView) findViewById(R.id.img_shadow);
        borderIcon = (ImageView) findViewById(R.id.img_border);
        addTextLabel = (TextView) findViewById(R.id.text_addtext);
        fontLabel = (TextView) findViewById(R.id.text_font);
        colorLabel = (TextView) findViewById(R.id.text_color);
        shadowLabel = (TextView) findViewById(R.id.text_shadow);
        borderLabel = (TextView) findViewById(R.id.text_border);
        setupViews();
    }

    @SuppressLint({"WrongConstant"})
    public void slideDown(final View view) {
        this.downButton.setVisibility(View.GONE);
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        view.startAnimation(slideDown);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            @SuppressLint({"WrongConstant"})
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint({"WrongConstant"})
    public void slideUp(final View view) {
        view.setVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        view.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ActivityTextEditor.this.downButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The back arrow shares the back-press logic, so it also closes panels before it offers to
     * exit.
     */
    public void goBack() {
        onBackPressed();
    }

    @SuppressLint({"WrongConstant"})
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.textInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
