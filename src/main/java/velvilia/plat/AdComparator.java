package velvilia.plat;

import java.util.Comparator;

/**
 * 按 sortOrder 升序排列广告；相等时保持原顺序。
 */
public class AdComparator implements Comparator<AdInfo> {
    @Override
    public int compare(AdInfo lhs, AdInfo rhs) {
        return lhs.sortOrder == rhs.sortOrder ? 0 : lhs.sortOrder > rhs.sortOrder ? 1 : -1;
    }
}
