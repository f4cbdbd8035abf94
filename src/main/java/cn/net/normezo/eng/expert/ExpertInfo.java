package cn.net.normezo.eng.expert;

import java.io.Serializable;

public class ExpertInfo implements Serializable {
}
