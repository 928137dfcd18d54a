/*
 * Option page of the export wizard that is offered only when the base page supports it and the
 * wizard's export mode is DATABASES.
 */
package unnamed;

/**
 * Layout holder for feature 'DATABASES'
 */
public class DatabasesFeature extends BaseServerOptionPage {

    final ExportWizard product;

    public DatabasesFeature(ExportWizard wizard, String mark, String title, String desc, boolean enterprise) {
        super(wizard, mark, title, desc, enterprise);
        this.product = wizard;
    }
    
    @Override
    public boolean isSupported() {
        return super.isSupported() && product.getExportMode().equals(ExportSource.DATABASES);
    }
}
