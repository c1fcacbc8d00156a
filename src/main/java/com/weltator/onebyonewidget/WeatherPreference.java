/*
 * Runs the settings screen for one 1x1 weather widget instance, storing every choice in a
 * preferences file named after the widget id from the launch intent. onCreate reads that id, fills
 * the city list (names) and font lists (fontretS, fontNamesS), restores saved values into spinners
 * and checkboxes, then attaches listeners that write each change back to the file. Most changes
 * call updateWidget, which redraws the on-screen preview on a background task. onResume redraws
 * the colour swatches and reloads the city list, so values saved by screens it opens show up on
 * return. The OK menu item returns the widget id as the result and starts the update service for
 * it.
 */
package com.weltator.onebyonewidget;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.WazaBe.HoloEverywhere.app.Activity;
import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.WazaBe.HoloEverywhere.sherlock.SActivity;
import com.WazaBe.HoloEverywhere.widget.AdapterView;
import com.WazaBe.HoloEverywhere.widget.Spinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weltator.functions.MyColorPickerView2;
import com.weltator.functions.NewFunctions;
import com.weltator.myclockwidget.FontSelectorSpinner;
import com.weltator.myclockwidget.MySpinnerAdapater;
import com.weltator.myclockwidget.R;
import com.weltator.pager.Constants;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.Suggest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings activity for a single widget id; if there are no stored cities or no launch extras it
 * finishes at once and leaves its fields unset.
 */
@Activity.Holo(forceThemeApply = true)
public class WeatherPreference extends SActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    /**
     * names holds city labels with index 0 reserved for the current-location entry; fontretS
     * (labels) and fontNamesS (file paths, or "default") are parallel arrays of equal length, so
     * one spinner position indexes both.
     */
    String[] names, fontretS, fontNamesS;
    /**
     * Per-widget preferences file; assigned only on the onCreate path that continues, and every
     * listener reads and writes through it.
     */
    SharedPreferences getPrefs;
    /**
     * Widget id from the launch extras, or INVALID_APPWIDGET_ID if the extras lack it.
     */
    private int awID;
    Spinner s1, s3;
    /**
     * Written by retWeather.doInBackground and read in its onPostExecute.
     */
    Bitmap preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The default theme is set before super.onCreate so the chosen light or dark theme is
        // applied when the activity is created.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme", false)) {
            ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
        } else {
            ThemeManager.setDefaultTheme(ThemeManager.DARK);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref1x1);

        Intent i = getIntent();
        Bundle extra = i.getExtras();
        // Only the city count is read here; it decides whether the screen runs at all.
        DatabaseCity db = new DatabaseCity(this.getBaseContext());
        db.open();
        int size = db.getSize();
        db.close();

        if (extra != null && size > 0) {
            awID = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            String file = Constants.SETTINGS_WIDGET_FILE + awID;
            getPrefs = this.getBaseContext().getSharedPreferences(file, MODE_PRIVATE);
            // Drops any stored "pTime1x1" entry from this widget's file each time the screen
            // opens.
            getPrefs.edit().remove("pTime1x1").commit();

            Toast.makeText(getBaseContext(), "Quick Tip: Put fonts in sdcard/fonts to use them",
                    Toast.LENGTH_LONG).show();

            // The preview frame's background is a strip cut from the current wallpaper, so the
            // sample widget is seen against it.
            RelativeLayout iv = (RelativeLayout) findViewById(R.id.rlPreview1x1);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            Drawable d = new BitmapDrawable(getResources(), createPreview(drawableToBitmap(wallpaperDrawable)));
            iv.setBackgroundDrawable(d);
            ImageView iv2 = (ImageView) findViewById(R.id.PreviewimageView1x1);
            // First preview is drawn synchronously with fixed sample values; later previews come
            // from retWeather.
            iv2.setImageBitmap(Funcs1x1.createGridBit(this.getBaseContext(), R.drawable.partlycloudyd1, "27" + '\u00B0', "H 30"
                    + '\u00B0', "L 21" + '\u00B0', "Pune", awID));
            s3 = (Spinner) findViewById(R.id.sponclick1x1);
            s3.setAdapter(new MySpinnerAdapater(this, getResources().getStringArray(R.array.onclick)));
            s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Position 0 is the default click action; any other choice shows the
                        // warning before the position is saved.
                        if (position != 0)
                            shownewAlert();
                        getPrefs.edit().putInt("onclick1x1", position).commit();
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Restores the saved click action by index, defaulting to 0.
            s3.setSelection(getPrefs.getInt("onclick1x1", 0));
            s1 = (Spinner) findViewById(R.id.spCities1x1);
            // functoadd places the current-location entry at index 0, so city positions here run
            // one higher than database rows.
            names = functoadd();
            s1.setAdapter(new MySpinnerAdapater(this, names));
            s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Both the index and the name are saved; onCreate restores by name, so the
                        // choice survives cities being added before it, while onResume restores by
                        // index.
                        getPrefs.edit().putInt("currlocationWidget1x1", position).commit();
                        getPrefs.edit().putString("currectlocationwidgetstring1x1", names[position]).commit();
                    } catch (ArrayIndexOutOfBoundsException e) {

                    }
                    // Picking the current-location entry shows the beta notice, or the
                    // location-settings prompt if no provider is enabled.
                    if (position == 0)
                        showAlertDialog(view);
                    updateWidget();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Looks up the saved city name; if none matches, i1 ends at names.length and the
            // spinner keeps its default position.
            try {
                int i1;
                for (i1 = 0; i1 < names.length; i1++) {
                    if (names[i1].equals(getPrefs.getString("currectlocationwidgetstring1x1", "")))
                        break;
                }
                if (i1 != names.length)
                    s1.setSelection(i1);
            } catch (CursorIndexOutOfBoundsException e) {
                s1.setSelection(0);
            } catch (NullPointerException e) {

            }
            // Checkbox states are set before settingListeners attaches onCheckedChanged, so
            // restoring them writes nothing and starts no preview updates.
            setVisibilties(getPrefs);
            settingListeners();
            Spinner s2;
            // This must run before the font spinner is built, because it fills fontretS and
            // fontNamesS, which the spinner and its listener use.
            readAllFonts(Environment.getExternalStorageDirectory() + "/fonts/");
            // Positions map into fontNamesS for the saved value and fontretS for the shown label;
            // position 0 is the built-in font stored as "default".
            s2 = (Spinner) findViewById(R.id.spweatherfont1x1);
            s2.setAdapter(new FontSelectorSpinner(this, fontretS, fontNamesS));
            s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        getPrefs.edit().putString("fontWeatherWidget1x1", fontNamesS[position]).commit();
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    updateWidget();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The fallback "empty" matches no entry, so without a saved font the selection stays
            // at 0, the default font.
            int sel = 0;
            String sele = getPrefs.getString("fontWeatherWidget1x1", "empty");
            for (int i2 = 0; i2 < fontNamesS.length; i2++) {
                if (fontNamesS[i2].equals(sele)) {
                    sel = i2;
                    break;
                }
            }
            s2.setSelection(sel);
        } else {
            // The activity ends without calling setResult, so no RESULT_OK is returned for the
            // widget id.
            finish();
            Toast.makeText(this.getBaseContext(), "No Cities Added, Please Add a City First", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Only informs; OK just dismisses and the chosen click action is still saved by the caller.
     */
    public void shownewAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setIcon(R.drawable.popup_window);
        builder.setMessage("After selecting this on click event you won't be able to edit this widget's settings.");
        builder.setPositiveButton("OK", null); 
        builder.show();
    }

    /**
     * Shows the beta notice only when GPS or network location is enabled; otherwise it shows
     * showLocationDialog in its place.
     */
    public void showAlertDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        // The theme flag false means the dark theme, and in that case the dialog's inverse
        // background is forced.
        if (!PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getBoolean("theme", false)) {
            builder.setInverseBackgroundForced(true);
        }
        builder.setIcon(R.drawable.popup_window);
        builder.setMessage("Current Location feature is still in beta, Developers are working on it to make it perfect.");
        builder.setPositiveButton("OK", null); 
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false, network_enabled = false;

        // A provider check that throws counts as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!(gps_enabled || network_enabled))
            showLocationDialog();
        else
            builder.show();
    }

    /**
     * OK opens the system location settings; Cancel falls back to the first stored city.
     */
    public void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setIcon(R.drawable.popup_window);
        builder.setMessage("Location Services are not enabled, Enable them now?");
        builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

        });
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 1 is the first database city; it exists because onCreate only continues
                // when at least one city is stored.
                s1.setSelection(1);
                getPrefs.edit().putInt("currlocationWidget1x1", 1).commit();
                getPrefs.edit().putString("currectlocationwidgetstring1x1", names[1]).commit();
            }

        });
        builder.show();
    }

    /**
     * Builds the city label array: slot 0 is the current-location entry, and database rows 1 to
     * getSize() fill slots 1 onward.
     */
    private String[] functoadd() {
        DatabaseCity db = new DatabaseCity(WeatherPreference.this.getBaseContext());
        db.open();
        String mListContent[] = new String[db.getSize() + 1];
        mListContent[0] = "Current Location(Beta)"; 
        int i = 1;
        // getSize is read on each pass, so the row count must not change while the list is built.
        while (i <= db.getSize()) {
            mListContent[i] = db.getName(i);
            i++; 
        }
        db.close();
        // Any label containing ";;;;" keeps only the text after its first occurrence, e.g.
        // "x;;;;y" becomes "y".
        for (i = 0; i < mListContent.length; i++) {
            if (mListContent[i].contains(";;;;"))
                mListContent[i] = mListContent[i].substring(mListContent[i].indexOf(";;;;") + 4);
        }
        return mListContent;
    }

    /**
     * The add button opens Suggest; onResume rebuilds the city list when this screen returns.
     */
    private void settingListeners() {
        ((ImageButton) findViewById(R.id.ibaddCity1x1)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rows use this activity as their click listener; onClick tells them apart by
                // view id.
                startActivity(new Intent(WeatherPreference.this.getBaseContext(), Suggest.class));
            }
        });
        ((CheckBox) findViewById(R.id.cbShowLocation1x1)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cbuseF1x1)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cbdisableclicks1x1)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cbuseSolid1x1)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cbuseSolidRound1x1)).setOnCheckedChangeListener(this);
        ((RelativeLayout) findViewById(R.id.rlweathercolor1x1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlcitycolor1x1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tempcolor1x1)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlsepcolor1x1)).setOnClickListener(this);
    }

    /**
     * Defaults when a key is missing: location shown and rounded solid on, the other options off.
     * The solid colour row and the round checkbox are shown only while solid background is on.
     */
    private void setVisibilties(SharedPreferences getPrefs) {
        ((CheckBox) findViewById(R.id.cbShowLocation1x1)).setChecked(getPrefs.getBoolean("showlocWidget1x1", true));
        ((CheckBox) findViewById(R.id.cbuseSolid1x1)).setChecked(getPrefs.getBoolean("UseSolid1x1", false));
        ((CheckBox) findViewById(R.id.cbuseSolidRound1x1)).setChecked(getPrefs.getBoolean("UseSolidRound1x1", true));
        ((CheckBox) findViewById(R.id.cbuseF1x1)).setChecked(getPrefs.getBoolean("UseFinWidget1x1", false));
        ((CheckBox) findViewById(R.id.cbdisableclicks1x1)).setChecked(getPrefs.getBoolean("disableClicks1x1", false));
        if (getPrefs.getBoolean("UseSolid1x1", false)) {
            ((RelativeLayout) findViewById(R.id.rlweathercolor1x1)).setVisibility(RelativeLayout.VISIBLE);
            ((CheckBox) findViewById(R.id.cbuseSolidRound1x1)).setVisibility(CheckBox.VISIBLE);
        } else {
            ((RelativeLayout) findViewById(R.id.rlweathercolor1x1)).setVisibility(RelativeLayout.GONE);
            ((CheckBox) findViewById(R.id.cbuseSolidRound1x1)).setVisibility(CheckBox.GONE);
        }
    }

    /**
     * Fills fontNamesS with absolute paths and fontretS with labels, both starting with the
     * default entry, and returns the labels.
     */
    public String[] readAllFonts(String path) {
        List<String> fontNames = new ArrayList<String>();
        List<String> fontret = new ArrayList<String>();
        fontret.add("Default Font");
        fontNames.add("default");
        try {
            File temp = new File(path);
            String fontSuffix = ".ttf";
            // listFiles returns null when the folder does not exist, which throws here and is
            // caught, leaving just the default entry.
            for (File font : temp.listFiles()) {
                String fontName = font.getName();
                // The suffix test is case-sensitive, so only lowercase ".ttf" files are listed;
                // the label cuts at the first ".ttf", so "a.ttf.ttf" becomes "a".
                if (fontName.endsWith(fontSuffix)) {
                    fontNames.add(font.getAbsolutePath());
                    fontret.add(fontName.substring(0, fontName.indexOf(".ttf")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontNamesS = new String[fontNames.size()];
        fontretS = new String[fontNames.size()];
        for (int i = 0; i < fontNames.size(); i++) {
            fontNamesS[i] = fontNames.get(i);
            fontretS[i] = fontret.get(i);
        }
        return fontretS;
    }

    /**
     * Output is screen width wide and width / 2.27 tall, e.g. 1080 pixels wide gives 475 rows.
     */
    public Bitmap createPreview(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = (int) (dm.widthPixels / 2.27);
        Bitmap circleBitmap = Bitmap.createBitmap(dm.widthPixels, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);
        // Copies the middle third of the wallpaper at full width, e.g. rows 640 to 1279 of a
        // 1920-row image, unscaled at the top left; anything past the canvas edge is clipped.
        c.drawBitmap(
                Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 3, bitmap.getWidth(),
                        bitmap.getHeight() / 3), 0, 0, null);
        return circleBitmap;
    }

    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // A drawable with no intrinsic size reports -1, which createBitmap rejects with an
        // IllegalArgumentException.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each call starts a separate task that redraws only the preview on this screen; the placed
     * widget is refreshed by the service started from the OK item.
     */
    public void updateWidget() {
        new retWeather().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown in the action bar at all times, the item confirms the settings.
        MenuItem m1 = menu.add("OK").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent result = new Intent();
                // Returning RESULT_OK with the widget id is what lets the host keep a widget
                // placed through this configuration screen.
                result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WeatherPreference.this.awID);
                WeatherPreference.this.setResult(RESULT_OK, result);
                int[] appWidgetIds = {WeatherPreference.this.awID};
                // The update service receives an array holding just this widget id.
                WeatherPreference.this.startService(new Intent(WeatherPreference.this.getBaseContext(),
                        WeatherUpdateService.class).putExtra(Constants.EXTRA_WIDGET_IDS, appWidgetIds));
                finish();
                return false;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox writes its own key; all except disableClicks1x1 also redraw the preview.
        switch (buttonView.getId()) {

            case R.id.cbuseSolidRound1x1:
                getPrefs.edit().putBoolean("UseSolidRound1x1", isChecked).commit();
                updateWidget();
                break;
            case R.id.cbdisableclicks1x1:
                getPrefs.edit().putBoolean("disableClicks1x1", isChecked).commit();
                break;
            case R.id.cbShowLocation1x1:
                getPrefs.edit().putBoolean("showlocWidget1x1", isChecked).commit();
                updateWidget();
                break;
            case R.id.cbuseF1x1:
                getPrefs.edit().putBoolean("UseFinWidget1x1", isChecked).commit();
                updateWidget();
                break;
            // Toggles the same views as setVisibilties, keeping them in step with the checkbox.
            case R.id.cbuseSolid1x1:
                getPrefs.edit().putBoolean("UseSolid1x1", isChecked).commit();
                updateWidget();
                if (isChecked) {
                    ((RelativeLayout) findViewById(R.id.rlweathercolor1x1)).setVisibility(RelativeLayout.VISIBLE);
                    ((CheckBox) findViewById(R.id.cbuseSolidRound1x1)).setVisibility(CheckBox.VISIBLE);
                } else {
                    ((RelativeLayout) findViewById(R.id.rlweathercolor1x1)).setVisibility(RelativeLayout.GONE);
                    ((CheckBox) findViewById(R.id.cbuseSolidRound1x1)).setVisibility(CheckBox.GONE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return, including from the colour picker, so the
        // swatches show the latest saved colours.
        createBack((ImageView) findViewById(R.id.ivweatherColor1x1));
        createBack((ImageView) findViewById(R.id.ivcitycolor1x1));
        createBack((ImageView) findViewById(R.id.ivtempcolor1x1));
        createBack((ImageView) findViewById(R.id.ivsepcolor1x1));
        // Keys read are "color" plus the suffix that onClick passes to the picker, e.g.
        // "colorweathertext1x1".
        createBit((ImageView) findViewById(R.id.ivweatherColor1x1), getPrefs.getInt("colorweatherback1x1",
                Color.BLACK));
        createBit((ImageView) findViewById(R.id.ivcitycolor1x1), getPrefs
                .getInt("colorweathertext1x1", 0xff33B5E5));
        createBit((ImageView) findViewById(R.id.ivtempcolor1x1), getPrefs.getInt("colortempweathertext1x1",
                Color.BLACK));
        createBit((ImageView) findViewById(R.id.ivsepcolor1x1), getPrefs.getInt("colorsepweather1x1", Color.BLACK));
        try {
            // names is replaced as well, so the city listener indexes the new list; a city added
            // through Suggest shows up here.
            s1.setAdapter(new MySpinnerAdapater(this, names = functoadd()));
            // Restores the city by saved index, not by name as onCreate does.
            s1.setSelection(getPrefs.getInt("currlocationWidget1x1", 0));
        } catch (NullPointerException ex) {
        }
        updateWidget();
        super.onResume();
    }

    @SuppressLint("NewApi")
    public void createBack(ImageView iv) {
        try {
            if (Build.VERSION.SDK_INT >= 16)
                iv.setBackground(NewFunctions.generatePatternBitmap(getBaseContext()));
            else
                iv.setBackgroundDrawable(NewFunctions.generatePatternBitmap(getBaseContext()));
        } catch (RuntimeException ex) {
            iv.setBackgroundDrawable(NewFunctions.generatePatternBitmap(getBaseContext()));
        }
    }

    public void createBit(ImageView iv, int colors) {
        // Shows the colour as a swatch image, drawn over the pattern set by createBack.
        iv.setImageBitmap(NewFunctions.RetBitCol(colors, this.getBaseContext()));
    }

    @Override
    public void onClick(View v) {
        String value;
        switch (v.getId()) {
            case R.id.rlweathercolor1x1:
                value = "weatherback1x1";
                startActivity(new Intent(getBaseContext(), MyColorPickerView2.class)
                        .putExtra("extraString", value)
                        .putExtra("color", getPrefs.getInt("color" + value, Color.WHITE)).putExtra("do", awID));
                break;
            case R.id.rlcitycolor1x1:
                value = "weathertext1x1";
                startActivity(new Intent(getBaseContext(), MyColorPickerView2.class)
                        .putExtra("extraString", value)
                        .putExtra("color", getPrefs.getInt("color" + value, 0xff33B5E5)).putExtra("do", awID));
                break;
            case R.id.tempcolor1x1:
                value = "tempweathertext1x1";
                startActivity(new Intent(getBaseContext(), MyColorPickerView2.class)
                        .putExtra("extraString", value)
                        .putExtra("color", getPrefs.getInt("color" + value, Color.BLACK)).putExtra("do", awID));
                break;
            case R.id.rlsepcolor1x1:
                value = "sepweather1x1";
                startActivity(new Intent(getBaseContext(), MyColorPickerView2.class)
                        .putExtra("extraString", value)
                        .putExtra("color", getPrefs.getInt("color" + value, Color.BLACK)).putExtra("do", awID));
                break;
        }
    }

    /**
     * The preview bitmap is built in the background and passed to the UI thread through the field
     * preview. The Boolean result is always null and unused.
     */
    public class retWeather extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs off the UI thread and draws the preview with sample values for this widget id.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            preview = Funcs1x1.createGridBit(WeatherPreference.this.getBaseContext(), R.drawable.partlycloudyd1, "27" + '\u00B0', "37"
                    + '\u00B0', "17" + '\u00B0', "Pune", awID);
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            ImageView iv2 = (ImageView) findViewById(R.id.PreviewimageView1x1);
            iv2.setImageBitmap(preview);
            super.onPostExecute(result);
        }
    };
}
