/*
 * Checks the previous, next and more values that BaseForm gives for page and page-count strings.
 */
package peltarel.frame.form;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The paging texts the list pages show. */
public class BaseFormTest {

	private static String texts(String page, String pages) {
		BaseForm f = new BaseForm() {
		};
		f.setPage(page);
		f.setPages(pages);
		return f.getHasPrePage() + "/" + f.getHasNextPage() + "/" + f.getHasMorePage();
	}

	@Test
	public void pagingTexts() {
		// Values are joined as previous/next/more; 0 appears where page 1 has no previous, where
		// page 3 of 3 has no next, and everywhere on a single page.
		assertEquals("0/3/3", texts("1", "3"));
		assertEquals("2/3/3", texts("2", "3"));
		assertEquals("3/0/3", texts("3", "3"));
		assertEquals("0/0/0", texts("1", "1"));
	}
}
