/*
 * Serializable entry for one course in an order. Every price is a string paired with a _formated
 * copy, and course_type is the only int.
 */
package zalverio.com.api.data.response.order;

import java.io.Serializable;

public class CoursesBean implements Serializable {

	public int course_type;
	public String course_id;
	public String cover;
	public String title;
	public String promotion_price;
	public String is_promotion;
	public String price;
	public String promotion_price_formated;
	public String price_formated;
}
