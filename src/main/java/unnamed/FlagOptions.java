/*
 * Mutable set of boolean switches built by chaining: every method sets one or more fields to true
 * and returns this. Fields start false, and no method clears one. There are two groups, ten
 * numbered flags and nine edit-action permissions such as copy, cut, paste and rename.
 */
package unnamed;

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
   * Sets flagOne; there is no enableFlagOne, so this is the only setter for that field.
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

  public boolean copyEnabled;

  public boolean cutEnabled;

  public boolean pasteEnabled;

  public boolean editEnabled;

  public boolean renameEnabled;

  public boolean refreshEnabled;

  public boolean previewEnabled;

  public boolean newOpenCloseEnabled;

  public boolean runStopClearEnabled;

  /**
   * Example: new FlagOptions().enableSqlEditing().enableRefresh() leaves copy, cut, paste and
   * refresh true and every other field false.
   */
  public FlagOptions enableCopy() {
    this.copyEnabled = true;
    return this;
  }

  public FlagOptions enableCut() {
    this.cutEnabled = true;
    return this;
  }

  public FlagOptions enablePaste() {
    this.pasteEnabled = true;
    return this;
  }

  public FlagOptions enableEdit() {
    this.editEnabled = true;
    return this;
  }

  public FlagOptions enableRename() {
    this.renameEnabled = true;
    return this;
  }

  public FlagOptions enableRefresh() {
    this.refreshEnabled = true;
    return this;
  }

  public FlagOptions enablePreview() {
    this.previewEnabled = true;
    return this;
  }

  public FlagOptions enableNewOpenClose() {
    this.newOpenCloseEnabled = true;
    return this;
  }

  public FlagOptions enableRunStopClear() {
    this.runStopClearEnabled = true;
    return this;
  }

  /**
   * Text editing in a script editor: copy, cut and paste.
   */
  public FlagOptions enableSqlEditing() {
    // Same as chaining enableCopy, enableCut and enablePaste; editEnabled is left unchanged.
    this.copyEnabled = true;
    this.cutEnabled = true;
    this.pasteEnabled = true;
    return this;
  }
}
