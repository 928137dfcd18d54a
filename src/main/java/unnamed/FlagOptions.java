package unnamed;

/**
 * Mutable set of flags, all false by default, switched on by chained setters that return this.
 */
public class FlagOptions {
  public boolean flagOne;

  public boolean flagTwo;

  public boolean flagThree;

  public boolean flagFour;

  public boolean flagFive;

  public boolean flagSix;

  public boolean flagSeven;

  public boolean flagEight;

  public boolean flagNine;

  public boolean flagTen;

  /**
   * Sets flag one; the name differs from the other setters but it only sets that flag.
   */
  public FlagOptions useBsonRaw() {
    this.flagOne = true;
    return this;
  }

  public FlagOptions enableFlagTwo() {
    this.flagTwo = true;
    return this;
  }

  public FlagOptions enableFlagThree() {
    this.flagThree = true;
    return this;
  }

  public FlagOptions enableFlagFour() {
    this.flagFour = true;
    return this;
  }

  public FlagOptions enableFlagFive() {
    this.flagFive = true;
    return this;
  }

  public FlagOptions enableFlagSix() {
    this.flagSix = true;
    return this;
  }

  public FlagOptions enableFlagSeven() {
    this.flagSeven = true;
    return this;
  }

  public FlagOptions enableFlagEight() {
    this.flagEight = true;
    return this;
  }

  public FlagOptions enableFlagNine() {
    this.flagNine = true;
    return this;
  }

  public FlagOptions enableFlagTen() {
    this.flagTen = true;
    return this;
  }
}
