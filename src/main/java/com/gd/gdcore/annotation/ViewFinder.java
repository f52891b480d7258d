package com.gd.gdcore.annotation;

import android.content.Context;
import android.view.View;

import com.gd.gdcore.utils.ResLoader;

/** Finds child views of a root view by id name. */
public class ViewFinder {
    private final View root;
    private final Context context;

    public ViewFinder(View root, Context context) {
        this.root = root;
        this.context = context;
    }

    /** The child with id {@code idName}, or null when the id or the view does not exist. */
    public View find(String idName) {
        int id = ResLoader.getId(context, idName, "id");
        return id == 0 ? null : root.findViewById(id);
    }
}
