/*
 * Declares an empty model class with no fields or behavior.
 */
package gov.nih.niehs.cebs.model;

public class SectionTableRow {

}
