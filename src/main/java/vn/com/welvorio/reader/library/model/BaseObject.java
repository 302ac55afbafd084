/*
 * Base for library entities whose identity is the integer id alone, -1 until set; equals and
 * hashCode both use it, so list contains and remove match objects by id.
 */
package vn.com.welvorio.reader.library.model;

public abstract class BaseObject {
	protected int mId;
	protected String mName;

	public BaseObject() {
		mId = -1;
	}

	@Override
	public int hashCode() {
		return mId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof BaseObject)
			return mId == ((BaseObject) o).getID();
		else
			return super.equals(o);
	}

	public final void setID(int ID) {
		mId = ID;
	}

	public final int getID() {
		return mId;
	}

	public final void setName(String name) {
		mName = name;
	}

	public final String getName() {
		return mName;
	}
}
