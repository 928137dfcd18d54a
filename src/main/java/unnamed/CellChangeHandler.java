/*
 * Breadcrumb listener that pops the editor's frame stack back to the index of the selected crumb.
 */
package unnamed;

class CellChangeHandler implements BreadcrumbSelectionListener{
	final TreeEditor table;
	
	CellChangeHandler(TreeEditor table){
		this.table = table;
	}
	
	public void onItemSelected(int index, String label) {
		this.table.popTo(index, false);
	}
}
