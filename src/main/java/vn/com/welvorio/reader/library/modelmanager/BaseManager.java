package vn.com.welvorio.reader.library.modelmanager;

import java.util.ArrayList;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.BaseObject;
import vn.com.welvorio.reader.library.model.sorter.NameSorter;

/**
 * Abstract Parent class: Management objects of BaseObject type: loading data from database, storing/adding BaseObject objects into data structures, removing BaseObject objects from data structures, etc.
 */
public abstract class BaseManager<T extends BaseObject> {
	protected LibraryDatabase bookDatabase;
	protected NameSorter mNameSorter;
	public BaseManager(){
		super();
		this.mNameSorter = new NameSorter();
	}

	/**
	 * There is a need to obtain info about objects of some subclass of BaseObject, and therefore a method to get the abstract-class object from database must be implemented. 
	 */
	public abstract void loadData();
	public abstract T get(int id);
	public abstract T get(String name);
	public abstract ArrayList<T> getAll();
	/**
	 * There is a need to obtain a collection of BaseObject objects, and add/remove BaseObject objects from the collection.
	 */
	public abstract void add(T e);
	public abstract void remove(T e);
	protected abstract void addToDatabase(T e);
	protected abstract void removeFromDatabase(T e);
	protected abstract int getMaxID();
}
