/*
 * Holds one supplier's database id, name and notes, plus an optional list of its general objects;
 * toString returns the name.
 */
package IOModule.IoPhyPackage;

import java.util.ArrayList;
import java.util.List;

public class Supplier {
    private int Id;

    private String Supplier;

    private String Notes;

    /**
     * Null until set_panels is first called.
     */
    private List<GeneralObject> _panels;

    public Supplier(String name) {
        Supplier = name;
    }

    public Supplier(int id, String name) {
        this.Id = id;
        Supplier = name;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String supplier) {
        this.Supplier = supplier;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public List<GeneralObject> get_panels() {
        return _panels;
    }

    /**
     * Appends rather than replaces, so two calls with the same list of three objects leave six
     * entries.
     */
    public void set_panels(List<GeneralObject> panelsIn) {
        if (_panels == null) {
            _panels = new ArrayList<GeneralObject>();
        }
        _panels.addAll(panelsIn);
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        this.Notes = notes;
    }

    @Override
    public String toString(){
        return Supplier;
    }
}
