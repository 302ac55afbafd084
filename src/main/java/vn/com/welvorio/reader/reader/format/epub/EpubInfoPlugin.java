/*
 * Reads book metadata from an epub-style zip: container.xml gives the package document's path,
 * whose dc: elements supply title, language, description, publisher, rights and subjects, and,
 * only when a title exists, the date, authors and cover. One LVXmlReader is reused, and each read
 * is followed by setNamespace for that document's prefixes. parse returns true only when a title
 * was found.
 */
package vn.com.welvorio.reader.reader.format.epub;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentException;

import vn.com.welvorio.foundation.filesystem.LVFile;
import vn.com.welvorio.foundation.filesystem.LVZipFile;
import vn.com.welvorio.foundation.xml.LVXmlReader;
import vn.com.welvorio.reader.reader.format.BookInfoPlugin;
import vn.com.welvorio.reader.utils.ImageUtil;

public class EpubInfoPlugin extends BookInfoPlugin {
	@Override
	public boolean accept(LVFile file) {
		// Judges by extension alone and case-sensitively: book.epub passes, book.EPUB does not.
		return file.getPath().endsWith(".epub") || file.getPath().endsWith(".lvb");
	}
	
	private static Map<String, String> getContainerNamespaces() {
		Map<String, String> namespaces;
		
		namespaces = new HashMap<String, String>();
		namespaces.put("x", "urn:oasis:names:tc:opendocument:xmlns:container");
		
		return namespaces;
	}
	
	private static Map<String, String> getOpfNamespaces() {
		Map<String, String> namespaces;
		
		namespaces = new HashMap<String, String>();
		namespaces.put("x", "http://www.idpf.org/2007/opf");
		namespaces.put("dc", "http://purl.org/dc/elements/1.1/");
		namespaces.put("opf", "http://www.idpf.org/2007/opf");
		
		return namespaces;
	}
	
	private static Map<String, String> getXHtmlNamespaces() {
		Map<String, String> namespaces;
		
		namespaces = new HashMap<String, String>();
		namespaces.put("x", "http://www.w3.org/1999/xhtml");
		
		return namespaces;
	}
	
	@Override
	public boolean parse(LVFile file) {
		LVZipFile zip = (LVZipFile) file;
		LVXmlReader reader = new LVXmlReader();
		
		try {
			/* Get the package file path */
			reader.read(zip.getInputStream("META-INF/container.xml"));
			reader.setNamespace(EpubInfoPlugin.getContainerNamespaces());
			String packageFilePath = reader.readValue("//x:rootfile/@full-path");
			
			/* Get the OPF file */
			reader.read(zip.getInputStream(packageFilePath));
			reader.setNamespace(EpubInfoPlugin.getOpfNamespaces());
			
			/* Get book information */
			mName = reader.readValue("//dc:title");
			mLanguage = reader.readValue("//dc:language");
			mDescription = reader.readValue("//dc:description");
			mPublisherStr = reader.readValue("//dc:publisher");
			mCopyrights = reader.readValue("//dc:rights");
			mGenreStrs = reader.readValues("//dc:subject");
			
			if (mName != null) {
				/* Get published date */
				String[] datePath = {
						"//dc:date[@opf:event='original-publication']",
						"//dc:date[@opf:event='publication']",
						"//dc:date"};
				// The most specific date comes first: if only a plain dc:date exists, the first
				// two queries give null and the third supplies it; if all three fail the field
				// stays null.
				for (String date : datePath) {
					mPublishedTime = reader.readValue(date);
					if (mPublishedTime != null) {
						break;
					}
				}
				
				/* Get author list */
				String[] creatorPath = {
						"//dc:creator[@opf:role='aut']",
						"//dc:creator"};
				// Prefers creators with the aut role, else takes every dc:creator; this relies on
				// readValues returning a list, even an empty one.
				for (String creator : creatorPath) {
					mAuthorStrs = reader.readValues(creator);
					if (mAuthorStrs.size() > 0) {
						break;
					}
				}
				
				/* Get cover file */
				String coverPath = reader.readValue("//x:meta[@name='cover']/@content");
				if (coverPath != null) {
					coverPath = reader.readValue("//x:item[@id='" + coverPath + "']/@href");
				} else {
					coverPath = reader.readValue("//x:reference[@type='cover']/@href");
				}
				
				/* Get the cover file path based on the directory of opf file */
				if (coverPath != null) {
					// Hrefs are relative to the package document's folder: OEBPS/content.opf with
					// href cover.jpg gives OEBPS/cover.jpg; a package at the archive root has no
					// parent, so the href is used as is.
					String packageFilePathDir = new File(packageFilePath).getParent();
					
					/* Build the cover file path */
					coverPath = (packageFilePathDir == null ? "" : packageFilePathDir
							+ File.separatorChar)
							+ coverPath;
					
					/* Check if the file is XML */
					if (coverPath.endsWith(".xml") || coverPath.endsWith(".html")
							|| coverPath.endsWith(".xhtml") || coverPath.endsWith(".htm")) {
						// A cover that is a page is read as XHTML and its img src is resolved
						// against the page's folder: OEBPS/cover.xhtml with src img/c.jpg gives
						// OEBPS/img/c.jpg.
						reader.read(zip.getInputStream(coverPath));
						reader.setNamespace(EpubInfoPlugin.getXHtmlNamespaces());
						String coverPathDir = new File(coverPath).getParent();
						String imageSrc = reader.readValue("//x:img/@src");
						// a cover page that shows its image otherwise gives the book no cover
						coverPath = imageSrc == null ? null : (coverPathDir == null ? "" : coverPathDir + File.separatorChar)
								+ imageSrc;
					}
				}
				
				/* Make up the cover */
				if (coverPath != null) {
					mCover = ImageUtil.toBitmap(zip.getInputStream(coverPath));
				} else {
					mCover = null;
				}
				
				return true;
			}
		} catch (DocumentException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		
		// Reached only when no title was found.
		return false;
	}
}
