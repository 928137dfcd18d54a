/*
 * Plain tree node that shows fixed text as its name and reports no parent.
 */
package unnamed;

public class TextNode extends TreeNode {
	
	private String text;

	public TextNode(String text) {
		this.text = text;
	}
	
	@Override
	public TreeNode getParent() {
		return null;
	}

	@Override
	public String getName() {
		return this.text;
	}
	
	

}
