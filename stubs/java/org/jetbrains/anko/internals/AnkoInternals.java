// Stand-in for Anko's AnkoInternals (org.jetbrains.anko, not served by a registry): starts an
// activity with the given pairs as intent extras, as the app's callers use it.
package org.jetbrains.anko.internals;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Pair;

public final class AnkoInternals {
    private AnkoInternals() {
    }

    public static void internalStartActivity(Context context, Class<?> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> pair : params) {
            Object value = pair.getSecond();
            String key = pair.getFirst();
            if (value == null) {
                intent.putExtra(key, (Serializable) null);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof ArrayList) {
                // Unlike Anko, which stores an ArrayList through its Serializable case, this stub
                // puts it in as a Parcelable list.
                intent.putParcelableArrayListExtra(key, (ArrayList<? extends Parcelable>) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // Anko throws its AnkoException here.
                throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
            }
        }
        context.startActivity(intent);
    }
}
