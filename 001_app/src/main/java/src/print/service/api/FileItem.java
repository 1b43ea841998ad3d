package print.service.api;

import java.io.File;
import java.io.InputStream;

/**
 * A named file with type and extension; openStream reads its content, and the temp flag marks it
 * temporary.
 */
public interface FileItem {
	String getName();

	String getType();

	String getPath();

	String getExtension();

	File getFile();

	InputStream openStream();

	void setProduct(Product product);

	void attachProduct(Product product);

	void setName(String name);

	boolean isTemp();

	void setTemp(boolean temp);
}
