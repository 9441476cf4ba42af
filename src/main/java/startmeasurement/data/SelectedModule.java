/*
 * Mutable holder for one nullable selected position. The no-argument constructor leaves it null,
 * and the DAO then writes it as an unbound column.
 */
package startmeasurement.data;

public class SelectedModule {
    private Integer selectedPosition;

    public SelectedModule(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public SelectedModule() {
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }
    public void setSelectedPosition(Integer selectedPosition) {
        this.selectedPosition = selectedPosition;

    }
}
