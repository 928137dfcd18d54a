/*
 * One row of a sort editor, laid out in three columns: a text field for a field name, an
 * ascending/descending combo and a delete button. Edits to the text or the order are reported to
 * the callback as changes of this row. The delete button disposes the row and reports its removal.
 * toSortSpec renders the row as one entry of a sort document.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SortCriterionEditor extends Composite {

    protected final Text valueText ;
    protected final Combo orderCombo ;

    protected static final String ASCENDING = "ascending" ;
    protected static final String DESCENDING = "descending" ;

    public SortCriterionEditor( Composite parent, SortEditorCallback callback, String text, boolean ascending ) {
        super( parent, SWT.NONE ) ;
        // The row fills the width and grabs extra horizontal space, so it stretches with its
        // parent.
        setLayoutData(GridDataBuilder.defaults().setAlignment( SWT.FILL, SWT.CENTER ).setGrab( true, false ).create()) ;
        setLayout(GridLayoutBuilder.empty().setColumns( 3 ).setEqualWidth( false ).setMargins( 5, 0 ).setMarginsAll( 0, 0, 0 ,0 ).create()) ;

        valueText = new Text( this, SWT.BORDER ) ;
        valueText.setText( text );
        valueText.setLayoutData(GridDataBuilder.defaults().setAlignment( SWT.FILL, SWT.CENTER ).setSpan( 1, 1 ).setGrab( true, false ).create()) ;
        valueText.addModifyListener( new SortTextListener( this, callback ) );

        orderCombo = new Combo( this, SWT.DROP_DOWN|SWT.READ_ONLY ) ;
        orderCombo.setLayoutData(GridDataBuilder.defaults().setAlignment( SWT.CENTER, SWT.CENTER ).setGrab( false, false ).create()) ;
        orderCombo.add( ASCENDING ) ;
        orderCombo.add( DESCENDING ) ;
        // Index 0 is ascending and index 1 is descending, matching toSortSpec, which writes 1 for
        // index 0 and -1 for any other index.
        if( ascending ) {
            orderCombo.select( 0 ) ;
            orderCombo.setText( ASCENDING );
        }
        else {
            orderCombo.select( 1 ) ;
            orderCombo.setText( DESCENDING );
        }

        orderCombo.addSelectionListener( new SortOrderListener2( this, callback ) );

        ToolBar toolbar = new ToolBar( this, SWT.FLAT );
        toolbar.setLayoutData( GridDataBuilder.defaults().setAlignment( SWT.END, SWT.CENTER).setGrab( false, false ).create() ) ;

        ToolItem deleteTool = new ToolItem( toolbar, SWT.PUSH ) ;
        deleteTool.setImage( ImageLoader2.getImage( "/t3/utils/fc/16x16/bullet_delete.png")) ;
        deleteTool.addSelectionListener( new RemoveItemListener( this, callback ) );
        bindSelection();
    }

    protected void bindSelection() {
        // When the binder supplies a non-empty list, the first entry's name replaces the text,
        // which fires the modify listener and so onChange. An empty list leaves the text as it is.
        TextBinder.bind( valueText, (Consumer<List>) list -> {
            if( list.size() > 0 ) {
                Field2 selection = (Field2)list.get( 0 ) ;
                valueText.setText( selection.getName() );
            }
        });
    }
    public void focus() {
        valueText.setFocus();
    }

    public String toSortSpec() {
        StringBuilder builder = new StringBuilder() ;
        // For example, text "age" with descending selected gives "age": -1.
        builder.append('"').append( valueText.getText() ).append( "\": " );
        if( orderCombo.getSelectionIndex() == 0 ) {
            builder.append( '1' ) ;
        }
        else {
            builder.append( "-1" );
        }

        return builder.toString() ;
    }
}
