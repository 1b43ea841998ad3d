/*
 * Option carrying a label and a changeable numeric weight; its kind is always KIND_SINGLE.
 */
package app.imaging;

public class WeightedOption implements Option {

	private String label;
	private double weight;
	
	public WeightedOption(String label, double weight) {
		this.label = label;
		this.weight = weight;
	}
	
	public String getLabel() {
		return label;
	}
	
	public double getWeight() {
		return weight;
	}
	
	public void setWeight(double weight) {
		this.weight = weight;
	}
	
	public int getKind() {
		return Option.KIND_SINGLE;
	}

}
