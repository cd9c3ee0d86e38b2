/*
 * Lazily creates a single factory whose constructor builds the DataModel once; later getInstance
 * calls return the same instance and model.
 */
package gov.nih.niehs.cebs.model;

public class DataModelFactory {

	private static DataModelFactory instance = null;

	private DataModel model = null;
	
	private DataModelFactory() {
		DataModelBuilder builder = new DataModelBuilder();
		model = builder.build();
	}

	public static DataModelFactory getInstance() {
		if (instance == null) {
			instance = new DataModelFactory();
		}
		return instance;
	}
	
	public DataModel getDataModel(){
		return model;
	}
	
}
