/*
 * Shows a random item name read from assets/data.json, an object holding one array of names per
 * key in TYPE. The key's index becomes the item's type, which MainActivity matches against bin
 * indexes. The file is parsed once when the view is built, refresh picks the next item, and
 * onMeasure keeps the view square.
 */
package com.elvadex.garbage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestView extends TextView {

    int type = -1;
    String name = "";
    final String[] TYPE = new String[]{
            "hazardous", "residual",
            "recyclable", "household_food"
    };
    JSONObject jo;
    Random ran;

    public TestView(Context context) {
        super(context);
        init();
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private void init() {
        ran = new Random();

        // available() is taken as the whole file length and read once. If loading fails, jo stays
        // null, refresh's lookup throws inside its own try, and the view keeps no text and type
        // -1.
        try {

            InputStream is = getContext().getAssets().open("data.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String str = new String(buffer);
            jo = new JSONObject(str);
        } catch (Exception e) {

        }
        refresh();

    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        // keep the view square, using the larger side
        int s = w > h ? w : h;
        setMeasuredDimension(s, s);
    }

    public void refresh() {
        // The category is drawn first, so each category is equally likely whatever the array
        // lengths.
        int t = ran.nextInt(TYPE.length);
        try {
            JSONArray ja = jo.getJSONArray(TYPE[t]);
            int rand = ran.nextInt(ja.length());

            // Retries when the pick repeats the item already shown. An empty array makes nextInt
            // throw, which is caught below, leaving the item unchanged.
            if (getType() == t && getText().toString().equals(ja.getString(rand))) {
                refresh();
                return;
            }
            setType(t);
            setName(ja.getString(rand));
            setText(getName());
        } catch (Exception e) {

        }
    }

}
