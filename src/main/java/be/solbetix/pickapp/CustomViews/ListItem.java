/*
 * Holds the display values for one list row: an id, a name, a status text, an optional weight
 * text, a bold flag and text and background colours. Each constructor fills these from a different
 * source: raw values, either personnel model, a fruit code or a colli code. ListItemAdapter reads
 * them back through the getters when it binds a row. Only the text colour can change after
 * construction.
 */
package be.solbetix.pickapp.CustomViews;

import be.solbetix.pickapp.Models.PlukgroekColliCode.ColliCode;
import be.solbetix.pickapp.Models.PlukgroepFruit.FruitCode;
import be.solbetix.pickapp.Models.V2.Personeel.Personeel;

public class ListItem {

	private String id;
	private String naam;
	private String statusString;
	private boolean bold;
	private String weight;
	/**
	 * Boxed Integer, so setTextColor takes an Integer value.
	 */
	private Integer textColor;
	private int backgroundColor;



	public ListItem(String id, String naam, String statusString, String weightString, int textColor, int backgroundColor)
	{
		this.id = id;
		this.naam = naam;
		this.statusString = statusString;
		// With a null weightString the weight stays null, so the adapter shows no weight text.
		if(weightString!=null)this.weight = weightString;
		// Only this raw-value constructor makes a row bold.
		this.bold = true;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
	}

	public ListItem(Personeel personeel, int textColor, int backgroundColor)
	{
		// The numeric personnel ID becomes text by concatenation with an empty string.
		this.id = personeel.getPersonnelID()+"";
		this.naam = personeel.getFirstName()+" "+personeel.getLastName();
		this.statusString = "Actief";
		this.bold = false;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
	}

	public ListItem(be.solbetix.pickapp.Models.PlukgroepPersoneel.Personeel personeel, int textColor, int backgroundColor)
	{
		// Delegates with a null weight, then clears bold because the delegated constructor always
		// sets it to true.
		this(personeel.getPersoneelID()+"", personeel.getFullName(), "Actief", null, textColor, backgroundColor);
		this.bold = false;
	}

	public ListItem(FruitCode fruitCode, int textColor, int backgroundColor)
	{
		// Fruit-code rows carry only the code as name, with an empty id and status and no weight.
		this.id = "";
		this.naam = fruitCode.getCode();
		this.statusString = "";
		this.bold = false;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
	}

	public ListItem(ColliCode colliCode, int textColor, int backgroundColor)
	{
		this.id = colliCode.getPersoneelID()+"";
		this.naam = colliCode.getCode();
		this.statusString = "";
		this.bold = false;
		this.weight = colliCode.getWeightAsString();
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
	}

	public String getId() {
		return id;
	}

	public String getNaam() {
		return naam;
	}

	public String getStatusString() {
		return statusString;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public boolean isBold() {
		return bold;
	}

	public Integer getTextColor() {
		return textColor;
	}

	public void setTextColor(Integer textColor) {
		this.textColor = textColor;
	}

	public String getWeight() {
		return weight;
	}
}
