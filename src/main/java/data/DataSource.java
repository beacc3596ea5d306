/*
 * Declares one accessor through which an implementer hands out its Source.
 */
package data;

import source.Source;

public interface DataSource {

    Source getSource();
}
