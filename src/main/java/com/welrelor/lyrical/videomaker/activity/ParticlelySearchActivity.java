/*
 * Lets the user filter the shared effect list by name as they type. Each text change builds the
 * adapter's items from the full list using a case-insensitive substring match, and shows the
 * cancel button. The cancel button restores the full list, hides itself and closes the keyboard.
 * Filtering never changes the full list, only what the adapter shows.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import java.util.ArrayList;
import java.util.List;

import app.res.dimen.BaseActivity;
import app.res.dimen.EffectAdapter;

public class ParticlelySearchActivity extends BaseActivity {
    EditText searchField;

    EffectAdapter adapter;
    ImageView backButton;
    RecyclerView resultsView;
    ImageView cancelButton;
    List<EffectClass> effects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The list comes from a static field on ParticlelyHome_page and is shared with it. It must
        // be filled before this screen opens, since filtering iterates it.
        this.effects = ParticlelyHome_page.effectList;
        this.cancelButton = (ImageView) findViewById(R.id.iv_cancel_search);
        this.resultsView = (RecyclerView) findViewById(R.id.rv_search_templates);

        RecyclerView.LayoutManager lm = new LinearLayoutManager(getApplicationContext());
        resultsView.setLayoutManager(lm);

        this.searchField = (EditText) findViewById(R.id.et_search);
        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the full list rather than the previous result, so deleting
                // characters widens the results again.
                if (s != null) {
                    filterEffects(String.valueOf(s));
                } else {
                    clearSearch();
                }
            }
        });
        this.adapter = new EffectAdapter(this, this.effects);
        this.resultsView.setAdapter(this.adapter);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearSearch();
            }
        });
    }

    private void clearSearch() {
        // Clearing the text fires onTextChanged, which runs filterEffects and shows the cancel
        // button. Hiding the button and resetting the items afterwards leaves it hidden with the
        // full list shown.
        this.searchField.getText().clear();
        this.cancelButton.setVisibility(View.GONE);
        this.adapter.setItems(this.effects);
        this.adapter.refresh();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        // getCurrentFocus can return null, so a new View is used in that case to supply the window
        // token.
        inputManager.hideSoftInputFromWindow((focused == null ? new View(this) : focused).getWindowToken(), 0);
    }

    private void filterEffects(String text) {
        this.cancelButton.setVisibility(View.VISIBLE);
        List<EffectClass> filteredList = new ArrayList<>();
        // For example, "RAIN" becomes "rain", which matches names such as "Heavy Rain" and
        // "Rainbow" but not "Snow".
        String query = text.toLowerCase();
        for (EffectClass effect : this.effects) {
            if (effect.getName().toLowerCase().contains(query)) {
                filteredList.add(effect);
            }
        }
        this.adapter.setItems(filteredList);
        this.adapter.refresh();
    }
}
