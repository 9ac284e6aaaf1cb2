/*
 * Holds the display values of a selectable row: a title, an optional subtitle, an optional
 * coloured label and a highlight flag. Constructors fill it from raw values, a harvest group or a
 * harvest group template. ListItemSelectorAdapter reads these to show or hide the subtitle and
 * label and to pick the row background. Only the subtitle and highlight can change later.
 */
package be.solbetix.pickapp.CustomViews;

import be.solbetix.pickapp.Enum.ListItemSelectorColor;
import be.solbetix.pickapp.Models.V2.Plukgroep.Plukgroep;
import be.solbetix.pickapp.Models.V2.Registration.HarvestGroupTemplate;

public class ListItemSelector {

	private String title;
	private String subTitle;
	private String label;
	private ListItemSelectorColor labelColor;
	private boolean highLight;

	public ListItemSelector(String title, String subTitle, String label, ListItemSelectorColor labelColor) {
		this.title = title;
		this.subTitle = subTitle;
		this.label = label;
		this.labelColor = labelColor;
	this.highLight = false;
	}

	/**
	 * Subtitle stays null here, so the adapter hides it, and highLight keeps its default false.
	 */
	public ListItemSelector(Plukgroep plukgroep) {
		this.title = plukgroep.getPlukgroepName();
		this.label = "";
		this.labelColor = ListItemSelectorColor.NONE;
	}

	public ListItemSelector(HarvestGroupTemplate harvestGroupTemplate) {
		this.title = harvestGroupTemplate.getCultivation();
		this.subTitle = harvestGroupTemplate.getFust();
		this.label = null;
		this.labelColor = ListItemSelectorColor.NONE;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * Null and empty both mean no label: the template constructor's null and the plukgroep
	 * constructor's empty string each give false.
	 */
	public boolean hasLabel()
	{
		if(label == null) return false;
		return !label.equals("");
	}

	public String getLabel() {
		return label;
	}

	public ListItemSelectorColor getLabelColor() {
		return labelColor;
	}

	public boolean isHighLight() {
		return highLight;
	}

	public void setHighLight(boolean highLight) {
		this.highLight = highLight;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
