package cn.net.normezo.casket.filter.result;

import java.io.Serializable;

public class FilterResult implements Serializable {
}
