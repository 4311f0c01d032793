/*
 * Holds shipping information for goods: a summary (count, thumbnail, carrier name, shipment count,
 * status), a list of invoices, and a list of shipments that each carry tracking entries. Every
 * level implements both Serializable and Parcelable, so the whole tree can travel either way.
 * Parceling runs top down: writeToParcel writes the scalar fields, then each list through
 * writeList, which parcels every element with that element's own writeToParcel. The protected
 * Parcel constructors read the values back in the same order, and each level's CREATOR rebuilds
 * its objects.
 */
package zalverio.com.api.data.response.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description-快递信息
 */
public class ShipInfoResponse implements Serializable ,Parcelable{

	private int goods_count;
	private String goods_thumb;
	private String shipping_name;
	private int shipping_count;
	private String shipping_status;

	/**
	 * After unparceling, this is always a fresh ArrayList, never null, even if null was written.
	 */
	private List<InvoicesBean> invoices;

	private List<ShippingsBean> shippings;

	public int getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(int goods_count) {
		this.goods_count = goods_count;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public int getShipping_count() {
		return shipping_count;
	}

	public void setShipping_count(int shipping_count) {
		this.shipping_count = shipping_count;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}

	public List<InvoicesBean> getInvoices() {
		return invoices;
	}

	public void setInvoices(List<InvoicesBean> invoices) {
		this.invoices = invoices;
	}

	public List<ShippingsBean> getShippings() {
		return shippings;
	}

	public void setShippings(List<ShippingsBean> shippings) {
		this.shippings = shippings;
	}

	/**
	 * One invoice, parceled as two strings. writeToParcel and the Parcel constructor must both
	 * keep invoice_no before status.
	 */
	public static class InvoicesBean implements Serializable,Parcelable{
		private String invoice_no;
		private String status;

		public String getInvoice_no() {
			return invoice_no;
		}

		public void setInvoice_no(String invoice_no) {
			this.invoice_no = invoice_no;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.invoice_no);
			dest.writeString(this.status);
		}

		public InvoicesBean() {
		}

		protected InvoicesBean(Parcel in) {
			this.invoice_no = in.readString();
			this.status = in.readString();
		}

		/**
		 * Every Parcel read of an InvoicesBean goes through this field to create the instance,
		 * including reads made by the outer class's readList. newArray supplies typed arrays.
		 */
		public static final Parcelable.Creator<InvoicesBean> CREATOR = new Parcelable.Creator<InvoicesBean>() {
			@Override
			public InvoicesBean createFromParcel(Parcel source) {
				return new InvoicesBean(source);
			}

			@Override
			public InvoicesBean[] newArray(int size) {
				return new InvoicesBean[size];
			}
		};
	}

	/**
	 * One shipment with its own error code, message and state, plus its tracking entries in result
	 * in list order.
	 */
	public static class ShippingsBean implements Serializable,Parcelable {
		private int error;
		private String message;
		private String state;

		private List<ResultBean> result;

		public int getError() {
			return error;
		}

		public void setError(int error) {
			this.error = error;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public List<ResultBean> getResult() {
			return result;
		}

		public void setResult(List<ResultBean> result) {
			this.result = result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order is int, string, string, list. The Parcel constructor reads in
			// exactly this order, so any new field must be added to both at the same position.
			dest.writeInt(this.error);
			dest.writeString(this.message);
			dest.writeString(this.state);
			dest.writeList(this.result);
		}

		public ShippingsBean() {
		}

		protected ShippingsBean(Parcel in) {
			this.error = in.readInt();
			this.message = in.readString();
			this.state = in.readString();
			// readList appends into the list it is given, so an empty list is created first.
			// ResultBean's class loader lets each element be re-created.
			this.result = new ArrayList<ResultBean>();
			in.readList(this.result, ResultBean.class.getClassLoader());
		}

		public static final Parcelable.Creator<ShippingsBean> CREATOR = new Parcelable.Creator<ShippingsBean>() {
			@Override
			public ShippingsBean createFromParcel(Parcel source) {
				return new ShippingsBean(source);
			}

			@Override
			public ShippingsBean[] newArray(int size) {
				return new ShippingsBean[size];
			}
		};

		/**
		 * A single tracking entry: time, location, context text and url, all strings.
		 */
		public static class ResultBean implements Serializable,Parcelable {
			private String time;
			private String location;
			private String context;
			private String url;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public String getLocation() {
				return location;
			}

			public void setLocation(String location) {
				this.location = location;
			}

			public String getContext() {
				return context;
			}

			public void setContext(String context) {
				this.context = context;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Four strings in a fixed order. Parcel keeps no field names, so the constructor
				// below must read them in this same sequence.
				dest.writeString(this.time);
				dest.writeString(this.location);
				dest.writeString(this.context);
				dest.writeString(this.url);
			}

			public ResultBean() {
			}

			protected ResultBean(Parcel in) {
				this.time = in.readString();
				this.location = in.readString();
				this.context = in.readString();
				this.url = in.readString();
			}

			public static final Parcelable.Creator<ResultBean> CREATOR = new Parcelable.Creator<ResultBean>() {
				@Override
				public ResultBean createFromParcel(Parcel source) {
					return new ResultBean(source);
				}

				@Override
				public ResultBean[] newArray(int size) {
					return new ResultBean[size];
				}
			};
		}
	}

	/**
	 * Returns 0 because no field at any level holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is goods_count, goods_thumb, shipping_name, shipping_count,
		// shipping_status, invoices, shippings. Swapping any two sends values to the wrong fields
		// on read; for example, goods_thumb's string would be read as shipping_name.
		dest.writeInt(this.goods_count);
		dest.writeString(this.goods_thumb);
		dest.writeString(this.shipping_name);
		dest.writeInt(this.shipping_count);
		dest.writeString(this.shipping_status);
		dest.writeList(this.invoices);
		dest.writeList(this.shippings);
	}

	public ShipInfoResponse() {
	}

	/**
	 * Reads exactly the sequence that writeToParcel writes. For example, a shipment with two
	 * tracking entries comes back as one ShippingsBean whose result list holds two ResultBean
	 * objects built through ResultBean.CREATOR.
	 */
	protected ShipInfoResponse(Parcel in) {
		this.goods_count = in.readInt();
		this.goods_thumb = in.readString();
		this.shipping_name = in.readString();
		this.shipping_count = in.readInt();
		this.shipping_status = in.readString();
		// A null invoices list is written as a length marker with no items, so it comes back here
		// as an empty list rather than null.
		this.invoices = new ArrayList<InvoicesBean>();
		in.readList(this.invoices, InvoicesBean.class.getClassLoader());
		this.shippings = new ArrayList<ShippingsBean>();
		in.readList(this.shippings, ShippingsBean.class.getClassLoader());
	}

	/**
	 * Android looks up this static CREATOR field to rebuild ShipInfoResponse objects from a
	 * Parcel. newArray supplies typed arrays of the requested size.
	 */
	public static final Parcelable.Creator<ShipInfoResponse> CREATOR = new Parcelable.Creator<ShipInfoResponse>() {
		@Override
		public ShipInfoResponse createFromParcel(Parcel source) {
			return new ShipInfoResponse(source);
		}

		@Override
		public ShipInfoResponse[] newArray(int size) {
			return new ShipInfoResponse[size];
		}
	};
}
