// Stand-in for Huawei HMS tasks (com.huawei.hmf:tasks): a task that is already finished, with a result or an
// error. A listener added to it is called at once with that outcome.
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
