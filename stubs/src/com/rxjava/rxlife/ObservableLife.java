// Stand-in for RxLife: an Observable whose subscription is disposed when its lifecycle owner reaches ON_DESTROY.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

public class ObservableLife<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Does not subscribe at all when the owner is already destroyed. */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return Disposables.disposed();
        }
        DestroyWatcher watcher = new DestroyWatcher(lifecycle);
        Disposable disposable = upstream.doFinally(watcher::stop).subscribe(onNext, onError);
        watcher.start(disposable);
        return disposable;
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    /** Watches the lifecycle (always from the main thread) while the stream is running. */
    private static final class DestroyWatcher implements LifecycleEventObserver {
        private final Lifecycle lifecycle;
        private volatile Disposable disposable;

        DestroyWatcher(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        void start(Disposable subscription) {
            disposable = subscription;
            runOnMain(() -> {
                if (subscription.isDisposed()) {
                    return; // the stream already ended
                }
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    subscription.dispose();
                } else {
                    lifecycle.addObserver(this);
                }
            });
        }

        void stop() {
            runOnMain(() -> lifecycle.removeObserver(this));
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable.dispose();
            }
        }
    }
}
