// Stand-in for RxLife (com.rxjava.rxlife.RxLife), which no registry serves.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableConverter;

/** Binds an observable to a screen: results arrive on the main thread and stop when it is destroyed. */
public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        // This stub always moves results to the main thread. In RxLife only toMain does that, and
        // to keeps the upstream's thread.
        return upstream -> new ObservableLife<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner.getLifecycle());
    }
}
