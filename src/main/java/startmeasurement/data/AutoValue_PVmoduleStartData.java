/*
 * Immutable value holding a count of parallel modules, a count of serial modules and a module
 * number, with value-based equals, hashCode and toString. Instances are made only through the
 * nested Builder. Its build call checks that every property was set and then passes the three
 * values to the private constructor. A Builder can also start from an existing instance and copy
 * its values before some of them are changed.
 */
package startmeasurement.data;

final class AutoValue_PVmoduleStartData extends PVmoduleStartData {
  private final int NumberParallelModules;
  private final int NumberSerialModules;
  private final int moduleNumber;

  /**
   * Private so that only Builder.build creates instances, and only after its checks.
   */
  private AutoValue_PVmoduleStartData(
      int NumberParallelModules,
      int NumberSerialModules,
      int moduleNumber) {
    this.NumberParallelModules = NumberParallelModules;
    this.NumberSerialModules = NumberSerialModules;
    this.moduleNumber = moduleNumber;
  }

  @Override
  int NumberParallelModules() {
    return NumberParallelModules;
  }

  @Override
  int NumberSerialModules() {
    return NumberSerialModules;
  }

  @Override
  int moduleNumber() {
    return moduleNumber;
  }

  @Override
  public String toString() {
    return "PVmoduleStartData{"
        + "NumberParallelModules=" + NumberParallelModules
        + ", NumberSerialModules=" + NumberSerialModules
        + ", moduleNumber=" + moduleNumber
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PVmoduleStartData) {
      PVmoduleStartData that = (PVmoduleStartData) o;
      // Reads the other object through its accessors, so any PVmoduleStartData with the same three
      // values counts as equal, not only this class.
      return (this.NumberParallelModules == that.NumberParallelModules())
          && (this.NumberSerialModules == that.NumberSerialModules())
          && (this.moduleNumber == that.moduleNumber());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in a fixed order by multiplying and then xoring; int overflow simply wraps.
    // Equal objects get equal hashes because the same three fields feed equals.
    int h = 1;
    h *= 1000003;
    h ^= NumberParallelModules;
    h *= 1000003;
    h ^= NumberSerialModules;
    h *= 1000003;
    h ^= moduleNumber;
    return h;
  }

  static final class Builder extends PVmoduleStartData.Builder {
    /**
     * Boxed so that null can mean "not yet set", which build checks.
     */
    private Integer NumberParallelModules;
    private Integer NumberSerialModules;
    private Integer moduleNumber;
    Builder() {
    }
    Builder(PVmoduleStartData source) {
      this.NumberParallelModules = source.NumberParallelModules();
      this.NumberSerialModules = source.NumberSerialModules();
      this.moduleNumber = source.moduleNumber();
    }
    @Override
    public PVmoduleStartData.Builder NumberParallelModules(int NumberParallelModules) {
      this.NumberParallelModules = NumberParallelModules;
      return this;
    }
    @Override
    public PVmoduleStartData.Builder NumberSerialModules(int NumberSerialModules) {
      this.NumberSerialModules = NumberSerialModules;
      return this;
    }
    @Override
    public PVmoduleStartData.Builder moduleNumber(int moduleNumber) {
      this.moduleNumber = moduleNumber;
      return this;
    }
    @Override
    public PVmoduleStartData build() {
      // Collects the name of each unset property. For example, with only moduleNumber set it
      // throws "Missing required properties: NumberParallelModules NumberSerialModules".
      String missing = "";
      if (this.NumberParallelModules == null) {
        missing += " NumberParallelModules";
      }
      if (this.NumberSerialModules == null) {
        missing += " NumberSerialModules";
      }
      if (this.moduleNumber == null) {
        missing += " moduleNumber";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PVmoduleStartData(
          this.NumberParallelModules,
          this.NumberSerialModules,
          this.moduleNumber);
    }
  }

}
