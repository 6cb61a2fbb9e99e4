/*
 * Fetches from the web API the course list of the package whose id is Config.getId() and keeps it
 * in a static field. Later loads return that same object until a caller asks for a remote load.
 * The method is synchronized on the class, so two threads cannot fetch and replace the package at
 * once.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.Params;
import com.up91.common.android.exception.OperationFailException;

import java.util.List;

/**
 * The courses sold together as this packet app, kept after the first load.
 */
public class Package {
    private static Package sPackage;
    private List<Course> mCourses;

    public static synchronized Package load(boolean loadFromRemote) {
        // A fetch runs when the caller asks for one or when nothing has been loaded yet.
        if (loadFromRemote || sPackage == null) {
            Params params = new Params();
            params.put("packageId", Config.getId());
            List<Course> courses = new Gson().fromJson(UPServer.getServer().doPost("/package/courses", params),
                    new TypeToken<List<Course>>() {
                    }.getType());
            if (courses == null) {
                throw new OperationFailException();
            }
            Package pkg = new Package();
            pkg.mCourses = courses;
            // sPackage is replaced only after the list parses to a non-null value, so a failed
            // reload throws and leaves the previous package in place.
            sPackage = pkg;
        }
        return sPackage;
    }

    public List<Course> getCourses() {
        return mCourses;
    }
}
