package com.garrerex.trapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The balloon's settings: target language ("langKey") and where the balloon opens ("dialogPos",
 * 0 top, 1 middle, 2 bottom), saved in the "settings" preferences as each choice is made.
 */
public class Settings extends Activity {
    SharedPreferences sharedPref;
    int shownLang;   //spinner position on screen, so its first layout saves nothing

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);

        //target language, the device language when nothing is saved
        final List<String> langs = Arrays.asList(getResources().getStringArray(R.array.langs));
        Spinner lang = findViewById(R.id.lang);
        lang.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, langs));
        shownLang = Math.max(0, langs.indexOf(sharedPref.getString("langKey", Locale.getDefault().getLanguage())));
        lang.setSelection(shownLang);
        lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != shownLang) {
                    shownLang = position;
                    sharedPref.edit().putString("langKey", langs.get(position)).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //balloon place, bottom when nothing is saved
        RadioGroup pos = findViewById(R.id.pos);
        ((RadioButton) pos.getChildAt(sharedPref.getInt("dialogPos", 2))).setChecked(true);
        pos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sharedPref.edit().putInt("dialogPos", group.indexOfChild(group.findViewById(checkedId))).apply();
            }
        });
    }
}
