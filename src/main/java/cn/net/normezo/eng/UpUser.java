package cn.net.normezo.eng;

import java.io.Serializable;

public class UpUser implements Serializable {
}
