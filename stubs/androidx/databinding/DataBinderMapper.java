/*
 * Stand-in for androidx.databinding.DataBinderMapper (databinding-runtime, not served): only the
 * dependency list that the modules' mappers override.
 */
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
