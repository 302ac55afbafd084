/*
 * Links books to authors, publishers, genres and collections, both in memory and in four join
 * tables. The loadRelation overloads read one join table each and connect both sides of every
 * pair, so the book manager and the other manager must already be loaded. addRelation writes a
 * join row only when the book accepts the link. The remove methods delete join rows first and then
 * detach the in-memory objects.
 */
package vn.com.welvorio.reader.library.modelmanager;

import android.database.Cursor;

import vn.com.welvorio.reader.library.LibraryDatabase;
import vn.com.welvorio.reader.library.model.Author;
import vn.com.welvorio.reader.library.model.Book;
import vn.com.welvorio.reader.library.model.BookCollection;
import vn.com.welvorio.reader.library.model.Genre;
import vn.com.welvorio.reader.library.model.Publisher;
import vn.com.welvorio.reader.utils.DatabaseUtils;

public class RelationManager {
	private LibraryDatabase database;

	public RelationManager() {
		database = LibraryDatabase.instance();
	}

	/**
	 * Reads one row per book-author pair and adds each pair on both the book side and the author
	 * side, resolving IDs through the managers' lookups.
	 */
	public void loadRelation(BookManager books, AuthorManager authors) {
		String query = "SELECT Book_ID, Author_ID FROM BookAuthorDB";
		Cursor cursor = database.querySQL(query);
		if (cursor.moveToFirst()) {
			do {
				int b_id, a_id;
				b_id = cursor.getInt(0);
				a_id = cursor.getInt(1);

				Book b = books.get(b_id);
				Author a = authors.get(a_id);
				b.addAuthor(a);
				a.addBook(b);
			} while (cursor.moveToNext());
		}
		// Closed after the loop whether or not any row was found.
		cursor.close();
	}

	public void loadRelation(BookManager books, PublisherManager publishers) {
		String query = "SELECT Book_ID, Publisher_ID FROM BookPublisherDB";
		Cursor cursor = database.querySQL(query);
		if (cursor.moveToFirst()) {
			do {
				int b_id, p_id;
				b_id = cursor.getInt(0);
				p_id = cursor.getInt(1);

				Book b = books.get(b_id);
				Publisher p = publishers.get(p_id);
				// A book holds a single publisher, so each row sets the publisher rather than
				// adding one.
				b.setPublsher(p);
				p.addBook(b);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void loadRelation(BookManager books, GenreManager genres) {
		String query = "SELECT Book_ID, Genre_ID FROM BookGenreDB";
		Cursor cursor = database.querySQL(query);
		if (cursor.moveToFirst()) {
			do {
				int b_id, g_id;
				b_id = cursor.getInt(0);
				g_id = cursor.getInt(1);

				Book b = books.get(b_id);
				Genre g = genres.get(g_id);
				b.addGenre(g);
				g.addBook(b);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void loadRelation(BookManager books, CollectionManager collections) {
		String query = "SELECT Book_ID, Collection_ID FROM BookCollectionDB";
		Cursor cursor = database.querySQL(query);
		if (cursor.moveToFirst()) {
			do {
				int b_id, c_id;
				b_id = cursor.getInt(0);
				c_id = cursor.getInt(1);

				Book b = books.get(b_id);
				BookCollection c = collections.get(c_id);
				b.addCollection(c);
				c.addBook(b);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public void addRelation(Book book, Author author) {
		// The back-link and the insert happen only when the book's add returns true, so a refused
		// link leaves both the author and the table untouched.
		if (book.addAuthor(author)) {
			author.addBook(book);

			String query = "INSERT INTO BookAuthorDB (Book_ID, Author_ID) VALUES (%d, %d)";
			query = DatabaseUtils.format(query, book.getID(), author.getID());
			database.excuteSQL(query);
		}
	}

	public void addRelation(Book book, Publisher publisher) {
		// Follows the same pattern as the author case, gated on the result of setPublsher.
		if (book.setPublsher(publisher)) {
			publisher.addBook(book);

			String query = "INSERT INTO BookPublisherDB (Book_ID, Publisher_ID) VALUES (%d, %d)";
			query = DatabaseUtils.format(query, book.getID(), publisher.getID());
			database.excuteSQL(query);
		}
	}

	public void addRelation(Book book, Genre genre) {
		if (book.addGenre(genre)) {
			genre.addBook(book);

			String query = "INSERT INTO BookGenreDB (Book_ID, Genre_ID) VALUES (%d, %d)";
			query = DatabaseUtils.format(query, book.getID(), genre.getID());
			database.excuteSQL(query);
		}
	}

	public void addRelation(Book book, BookCollection collection) {
		if (book.addCollection(collection)) {
			collection.addBook(book);

			String query = "INSERT INTO BookCollectionDB (Book_ID, Collection_ID) VALUES (%d, %d)";
			query = DatabaseUtils.format(query, book.getID(), collection.getID());
			database.excuteSQL(query);
		}
	}

	/**
	 * Deletes the single join row for this pair, then removes the link on both objects.
	 */
	public void removeCollection(Book book, BookCollection collection) {
		String query = "DELETE FROM BookCollectionDB WHERE Book_ID = %d AND Collection_ID = %d";
		query = DatabaseUtils.format(query, book.getID(), collection.getID());
		LibraryDatabase.instance().excuteSQL(query);

		book.removeCollection(collection);
		collection.removerBook(book);
	}

	/**
	 * Removes every join row for this collection in one statement, then drops the collection from
	 * each book it lists.
	 */
	public void removeAllRelations(BookCollection collection) {
		String query = "DELETE FROM BookCollectionDB WHERE Collection_ID = %d";
		query = DatabaseUtils.format(query, collection.getID());
		LibraryDatabase.instance().excuteSQL(query);

		for (Book book : collection.getBooks()) {
			book.removeCollection(collection);
		}
	}

	public void removeAllRelations(Book book) {
		// Builds one DELETE per join table, each keyed by the book's ID.
		String[] queries = new String[4];
		queries[0] = DatabaseUtils.format("DELETE FROM BookAuthorDB WHERE Book_ID = %d", book.getID());
		queries[1] = DatabaseUtils.format("DELETE FROM BookPublisherDB WHERE Book_ID = %d", book.getID());
		queries[2] = DatabaseUtils.format("DELETE FROM BookGenreDB WHERE Book_ID = %d", book.getID());
		queries[3] = DatabaseUtils.format("DELETE FROM BookCollectionDB WHERE Book_ID = %d", book.getID());

		for (String query : queries) {
			LibraryDatabase.instance().excuteSQL(query);
		}

		// Update publisher, author, genre, collection
		if (book.getPublisher() != null)
			book.getPublisher().removerBook(book);
		
		// Walks the book's own lists, which stay intact, so that each author, genre and collection
		// drops its link back to the book.
		for (Author author : book.getAuthors())
			author.removerBook(book);

		for (Genre genre : book.getGenres())
			genre.removerBook(book);

		for (BookCollection collection : book.getCollections())
			collection.removerBook(book);
	}
	
	
}
