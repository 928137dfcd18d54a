package unnamed;

/**
 * Visitor over the different license results.
 */
public interface ResultVisitor {
  
  /**
   * Each license result type has its own visit method, which returns an arbitrary result.
   */
  public Object visit(License license);
  
  public Object visit(TrialLicense trialLicense);
  
  public Object visit(NonCommercialLicense nonCommercialLicense);

  public Object visit(NoLicense noLicense);

}
