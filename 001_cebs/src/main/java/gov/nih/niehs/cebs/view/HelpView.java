/*
 * Shows a list of Attr records in a four-column table of name, type, required flag and
 * description, and lets the user sort the rows by clicking a column header. createPartControl
 * builds the table, has HelpLabelProvider create the columns, then starts with an empty list.
 * update swaps in a new list of attributes. Sorting reorders the SWT table items directly, using
 * the current locale's collation of each column's text.
 */
package gov.nih.niehs.cebs.view;

import gov.nih.niehs.cebs.sift.datavo.Attr;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class HelpView extends ViewPart
{

   public static final String ID = "gov.nih.niehs.cebs.helpview";

   private TableViewer viewer;

   @Override
   public void createPartControl(Composite parent)
   {
      parent.setLayout(new FillLayout());
      // MULTI allows several rows to be selected, and FULL_SELECTION highlights the whole row
      // rather than only the first cell.
      viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
      viewer.setContentProvider(new ArrayContentProvider());

      HelpLabelProvider labelProvider = new HelpLabelProvider();
      // The columns must exist before rows are shown so that getColumnText has the indices 0 to 3
      // to fill.
      labelProvider.createColumns(viewer);
      viewer.setLabelProvider(labelProvider);

      // An empty list keeps the table blank until update supplies attributes.
      viewer.setInput(new ArrayList<Attr>());
   }

   @Override
   public void setFocus()
   {

   }

   /**
    * The viewer rebuilds its rows in list order, so a header sort applied earlier does not carry
    * over to the new list.
    */
   public void update(List<Attr> attrList)
   {
      viewer.setInput(attrList);
      viewer.refresh();
   }

   public class HelpLabelProvider extends LabelProvider implements ITableLabelProvider
   {

      @Override
      public Image getColumnImage(Object element, int columnIndex)
      {
         return null;
      }

      @Override
      public String getColumnText(Object element, int columnIndex)
      {
         // Column index 2 shows the boolean as "true" or "false". An index outside 0 to 3 falls
         // through and yields null.
         Attr attr = (Attr) element;
         switch (columnIndex)
         {
         case 0:
            return attr.getName();
         case 1:
            return attr.getType();
         case 2:
            return String.valueOf(attr.isRequired());
         case 3:
            return attr.getDescription();
         default:
            break;
         }
         return null;
      }

      public void createColumns(TableViewer viewer)
      {
         final Table table = viewer.getTable();
         final String[] titles = { "Attribute Name", "Type", "is Required?", "Description" };
         final int[] bounds = { 200, 80, 80, 400 };
         // The columns are kept in an array so the sort listener can map the clicked header back
         // to its index.
         final TableColumn[] columnArray = new TableColumn[4];
         for (int i = 0; i < titles.length; i++)
         {
            columnArray[i] = new TableColumn(table, SWT.NONE);
            columnArray[i].setText(titles[i]);
            columnArray[i].setWidth(bounds[i]);
            columnArray[i].setResizable(true);
         }

         Listener sortListener = new Listener()
         {
            public void handleEvent(Event e)
            {
               TableItem[] items = table.getItems();
               Collator collator = Collator.getInstance(Locale.getDefault());
               TableColumn column = (TableColumn) e.widget;
               // This stays at 0 if the clicked widget is not one of the four columns.
               int col = 0;
               for (int k = 0; k < columnArray.length; k++)
               {
                  if (column == columnArray[k])
                  {
                     col = k;
                  }
               }

               // This is an insertion sort in ascending order. Rows 0 to i-1 are already in order,
               // so row i is moved before the first earlier row whose text collates after its own.
               // For example, with rows "b", "c", "a", the row "a" is compared with "b", found
               // smaller, and recreated at index 0. Clicking the same header again gives the same
               // ascending order.
               for (int i = 1; i < items.length; i++)
               {
                  String value1 = items[i].getText(col);
                  for (int j = 0; j < i; j++)
                  {
                     String value2 = items[j].getText(col);
                     if (collator.compare(value1, value2) < 0)
                     {
                        // A TableItem cannot be moved. Its four texts and its data are copied, the
                        // item is disposed, and an equal item is inserted at index j.
                        String[] values = { items[i].getText(0), items[i].getText(1), items[i].getText(2),
                                 items[i].getText(3) };
                        Object data = items[i].getData();
                        items[i].dispose();
                        TableItem item = new TableItem(table, SWT.NONE, j);
                        item.setText(values);
                        item.setData(data);
                        // The order has changed and the old array still holds the disposed item,
                        // so the list is read again.
                        items = table.getItems();
                        break;
                     }
                  }
               }
               // This only marks the header. No sort direction is set.
               table.setSortColumn(column);
            }
         };
         columnArray[0].addListener(SWT.Selection, sortListener);
         columnArray[1].addListener(SWT.Selection, sortListener);
         columnArray[2].addListener(SWT.Selection, sortListener);
         columnArray[3].addListener(SWT.Selection, sortListener);
         table.setHeaderVisible(true);
         table.setLinesVisible(true);
      }
   }

}
