/*
 * Holds one number group's id, title and active flag, which NumberGroupAdapter stores in the _id,
 * TITLE and ACTIVE columns; all three are boxed and may be null.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class NumberGroup extends BaseModel {

    private Long id;

    private String title;

    private Boolean active;

	public void setId(Long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Boolean getActive() {
		return active;
	}

}
