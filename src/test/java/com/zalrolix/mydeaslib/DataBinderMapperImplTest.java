package com.zalrolix.mydeaslib;

import static org.junit.Assert.assertEquals;

import androidx.databinding.DataBinderMapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImplTest {

    @Test
    public void theMyDealsMapperBringsInTheAdaptersCommonAndPhotoLibraryMappers() {
        List<String> names = new ArrayList<>();
        for (DataBinderMapper mapper : new DataBinderMapperImpl().collectDependencies()) {
            names.add(mapper.getClass().getName());
        }
        assertEquals(List.of("androidx.databinding.library.baseAdapters.DataBinderMapperImpl",
                "com.alnoro.wrenda.commonlibrary.DataBinderMapperImpl",
                "com.zalrolix.fplib.DataBinderMapperImpl"), names);
    }
}
