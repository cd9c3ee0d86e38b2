/*
 * Exposes a section's name plus its data and description Data blocks.
 */
package gov.nih.niehs.cebs.editor;

import gov.nih.niehs.cebs.sift.datavo.Data;

public interface ISiftModifier {
	public Data getData();
	public Data getDescData();
	public String getSectionName();
}
