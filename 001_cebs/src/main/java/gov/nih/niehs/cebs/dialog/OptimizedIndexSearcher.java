package gov.nih.niehs.cebs.dialog;

import org.eclipse.swt.widgets.TableItem;

/**
 * Finds whether a table item stands on an even row, for alternating row colours
 */
public class OptimizedIndexSearcher {

	public boolean isEven(TableItem item) {
		return item.getParent().indexOf(item) % 2 == 0;
	}
}
