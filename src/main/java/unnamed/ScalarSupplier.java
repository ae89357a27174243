package unnamed;

public final class ScalarSupplier<T> extends StreamSource<T> implements ValueCallable<T> {
    public final T value;

    public ScalarSupplier(T value) {
        this.value = value;
    }

    @Override
    public final T call() {
        return this.value;
    }

    @Override
    public final void subscribeActual(StreamObserver<? super T> observer) {
        ScalarValueTask scalarValueTask = new ScalarValueTask(observer, this.value);
        // The observer gets its subscription before the value is emitted, all on the subscribing
        // thread.
        observer.onSubscribe(scalarValueTask);
        scalarValueTask.run();
    }
}
