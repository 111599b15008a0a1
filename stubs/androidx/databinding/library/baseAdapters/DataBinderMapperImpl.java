/*
 * Stand-in for androidx.databinding.library.baseAdapters.DataBinderMapperImpl (databinding-adapters,
 * not served): the base adapters' mapper, which maps no layouts.
 */
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
