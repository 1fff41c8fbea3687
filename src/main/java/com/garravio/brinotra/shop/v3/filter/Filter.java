/*
 * Collects the floor, category and sort choices from the three popups through one listener and
 * reports all three after every tap. Each tap overwrites only its own tag, and an empty string
 * means that filter has not been chosen yet.
 */
package com.garravio.brinotra.shop.v3.filter;

import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.entity.SequenceEntity;

/**
 * 统一对Filter的监听
 */
public abstract class Filter implements OnPopItemClickListener<Object> {

    private String floorTag = "";// 楼层
    private String categoryTag = "";// 类别
    private String sequenceTag = ""; // 排序

    @Override
    public void onItemClick(Object object) {
        // Example: tapping a floor with ID 3 when nothing else was picked calls
        // onFilterChange("3", "", ""). An object of any other type changes no tag but still
        // triggers the callback.
        if (object instanceof FloorEntity)
            floorTag = "" + ((FloorEntity) object).getID();
        else if (object instanceof CategoryEntity)
            categoryTag = "" + ((CategoryEntity) object).getCid();
        else if (object instanceof SequenceEntity)
            sequenceTag = ((SequenceEntity) object).getTag();

        onFilterChange(floorTag, categoryTag, sequenceTag);
    }

    protected abstract void onFilterChange(String floorTag, String categoryTag, String sequenceTag);
}
