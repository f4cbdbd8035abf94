package cn.net.normezo.eng;

import java.io.Serializable;

public class Star implements Serializable {
}
