// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient, its tasks).
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
