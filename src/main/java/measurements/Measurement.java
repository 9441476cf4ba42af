/*
 * Pairs a value of any type with a unit label; both can be set at construction or later, and
 * toString prints them joined by one space.
 */
package measurements;

public class Measurement<T> {
    private T val;
    /**
     * Starts as an empty string rather than null, so toString of value 5 without a unit gives "5 "
     * and never "5 null".
     */
    private String unitString = "";

    public Measurement() {
    }

    public Measurement(T value) {
        this.val = value;
    }

    public Measurement(T value, String unit) {
        this.val = value;
        this.unitString = unit;
    }

    public Measurement(String unit) {
        this.unitString = unit;
    }

    //region Getter/Setter
    public T getValue() {
        return val;
    }

    public void setValue(T val) {
        this.val = val;
    }

    public String getUnitString() {
        return unitString;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    @Override
    public String toString() {
        return val + " " + unitString;
    }

//endregion
}
