/*
 * Abstract module start data whose instances come from builder(), which returns the concrete
 * class's Builder. create sets all three values in one call, so its build never reports a missing
 * property.
 */
package startmeasurement.data;

public abstract class PVmoduleStartData {

    public static PVmoduleStartData create(int NumberParallelModules,int NumberSerialModules,int moduleNumber) {
        return builder()
                .NumberParallelModules(NumberParallelModules)
                .NumberSerialModules(NumberSerialModules)
                .moduleNumber(moduleNumber)
                .build();
    }

    public static Builder builder() {
        return (new AutoValue_PVmoduleStartData.Builder());
    }

    /**
     * Package-private, so only code in this package can read the values.
     */
    abstract int NumberParallelModules();
    abstract int NumberSerialModules();
    abstract int moduleNumber();


    public abstract static class Builder {
        public abstract Builder NumberParallelModules(int NumberParallelModules);
        public abstract Builder NumberSerialModules(int NumberSerialModules);
        public abstract Builder moduleNumber(int moduleNumber);

        public abstract PVmoduleStartData build();
    }
}
