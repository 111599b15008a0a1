/*
 * Data-binding mapper for this module that maps no layouts of its own and defers lookups to the
 * mappers of its dependencies.
 */
package com.zalrolix.mydeaslib;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list holding the three dependency mappers is built on every call.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.alnoro.wrenda.commonlibrary.DataBinderMapperImpl());
        result.add(new com.zalrolix.fplib.DataBinderMapperImpl());
        return result;
    }

}
