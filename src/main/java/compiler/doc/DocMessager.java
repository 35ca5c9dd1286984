/*
 * Javadoc Messager subclass that adds no behavior; both constructors pass their context, path and
 * optional writers straight to the superclass.
 */
package compiler.doc;

import com.sun.tools.javac.util.Context;
import com.sun.tools.javadoc.Messager;

import java.io.PrintWriter;

public class DocMessager extends Messager {

	public DocMessager(Context context, String path) {
		super(context, path);
	}

	public DocMessager(Context context, String path, PrintWriter stdout, PrintWriter stderr, PrintWriter stdWarn) {
		super(context, path, stdout, stderr, stdWarn);
	}
}
