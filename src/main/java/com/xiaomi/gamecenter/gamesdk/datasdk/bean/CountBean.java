package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

import com.google.gson.Gson;

/** The data files' index of a day, saved as JSON {"date":…,"dIndex":…}. */
public class CountBean {
    private final String date;
    private final int dIndex;

    public CountBean(String date, int dIndex) {
        this.date = date;
        this.dIndex = dIndex;
    }

    public String getDate() {
        return date;
    }

    public int getdIndex() {
        return dIndex;
    }

    @Override
    public String toString() {
        // Gson writes fields by name, so renaming date or dIndex changes the saved JSON keys.
        return new Gson().toJson(this);
    }
}
