// Stand-in for the app's backend server (used by tests and the README's start command): the tarot deck data.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** The 22 major arcana, ids 1..22. Meanings are short, plain Chinese texts written for this stand-in. */
final class Deck {

    static final class Card {
        final int id;
        final String tarotName, basicConcepts, cardInterpretation, upright, reversed, note;

        Card(int id, String[] f) {
            this.id = id;
            this.tarotName = f[0];
            this.basicConcepts = f[1];
            this.cardInterpretation = f[2];
            this.upright = f[3];
            this.reversed = f[4];
            this.note = f.length > 5 ? f[5] : "";
        }
    }

    // name | basicConcepts | cardInterpretation | upright | reversed | note (may be left out)
    private static final String[] ROWS = {
        "愚者|新的开始，带着好奇踏上未知的旅程。|愚者象征纯真与自由，提醒你放下顾虑去尝试。冒险途中也要留意脚下。|开端、自由、冒险、天真|鲁莽、犹豫、不切实际|行动前先看清方向。",
        "魔术师|掌握资源，把想法变成现实。|魔术师手握四元素，代表创造力与行动力。你已拥有所需的一切，关键是开始。|创造、自信、技巧、行动|空想、欺骗、能力未发挥|把计划写下来，马上迈出第一步。",
        "女祭司|倾听内心的直觉与智慧。|女祭司守护隐藏的知识，代表静观与洞察。答案往往在沉静中浮现。|直觉、潜意识、沉静、秘密|忽视直觉、流于表面、情绪压抑",
        "皇后|丰盛、滋养与创造的力量。|皇后象征母性与丰收，代表舒适、美感与成长。用心浇灌，事物自然开花结果。|丰盛、关爱、美好、孕育|依赖、过度付出、停滞|先照顾好自己，再去照顾别人。",
        "皇帝|秩序、权威与稳定的结构。|皇帝代表规则与责任，以理性建立稳固的基础。需要时拿出担当与决断。|权威、稳定、掌控、责任|专制、僵化、失控|定下规则，也给弹性留出空间。",
        "教皇|传统、信仰与指引。|教皇象征传承与教导，提示你遵循成熟的方法，或向有经验的人请教。|传统、学习、指引、信念|墨守成规、叛逆、盲从",
        "恋人|关系与选择。|恋人代表真诚的结合，也代表基于价值观的重要抉择。听从内心，并为选择负责。|爱情、和谐、选择、契合|失衡、犹豫不决、价值冲突|做选择时问问自己真正看重什么。",
        "战车|意志与胜利。|战车象征用自律驾驭相反的力量，朝目标前进。方向坚定就能突破阻碍。|意志、前进、胜利、自律|失控、方向不明、急躁|把精力集中在一个目标上。",
        "力量|以柔克刚的内在力量。|力量牌中的女子温柔地驯服狮子，代表勇气、耐心与自我控制。|勇气、耐心、温柔、自信|自我怀疑、软弱、冲动|温和的坚持比强硬更有效。",
        "隐士|独处与内省。|隐士提灯独行，代表寻找内心的真理。暂时退后一步，才能看得更清楚。|内省、独处、智慧、寻求|孤立、逃避、固执己见|给自己留一段安静的时间。",
        "命运之轮|变化与循环。|命运之轮提醒一切都在转动，时机到来时要顺势而为。|转机、命运、循环、机遇|逆境、抗拒变化、时机未到",
        "正义|公平与因果。|正义手持天平与剑，代表理性判断与承担后果。诚实面对，结果自然公正。|公平、真相、决断、责任|偏颇、逃避责任、不公|把事实和情绪分开来看。",
        "倒吊人|换个角度看问题。|倒吊人自愿停下，在等待中获得新的视角。暂时的牺牲会带来领悟。|暂停、牺牲、新视角、接纳|拖延、无谓的牺牲、停滞不前|先别急着行动，试着换个看法。",
        "死神|结束与重生。|死神不是字面上的死亡，而是旧阶段的结束。放下过去，新的开始才会到来。|结束、转变、放下、新生|抗拒改变、拖延、停滞|该结束的就让它结束。",
        "节制|平衡与调和。|节制天使在两只杯子间倒水，代表耐心、适度与融合。慢慢来，找到中间之道。|平衡、适度、耐心、调和|失衡、过度、急躁|凡事留有余地。",
        "恶魔|束缚与欲望。|恶魔象征执念、沉迷与自我设限。锁链其实是松的，你可以选择离开。|欲望、束缚、诱惑、执着|挣脱、觉醒、重获自由|看清是什么在牵绊你。",
        "高塔|突变与觉醒。|高塔被闪电击中，代表意外的冲击打破虚假的结构。崩塌之后才能重建。|突变、冲击、瓦解、觉醒|侥幸避开、害怕改变、余波未平",
        "星星|希望与疗愈。|星星象征风雨后的平静与信心，指引你继续前行。保持希望，慢慢恢复。|希望、疗愈、灵感、平静|失望、信心不足、迷失|相信自己，也相信时间。",
        "月亮|迷惑与不安。|月亮代表潜意识中的恐惧与幻象，道路并不清晰。不要仓促判断，等待真相浮现。|不安、幻象、直觉、迷惑|真相渐明、走出困惑|别被想象中的担忧吓住。",
        "太阳|快乐与成功。|太阳带来温暖与活力，代表坦诚、成功与喜悦。事情正朝光明的方向发展。|成功、喜悦、活力、坦诚|过度乐观、短暂受挫|和身边的人分享你的喜悦。",
        "审判|觉醒与召唤。|审判象征对过去的总结与内心的召唤，是做出重要决定、重新出发的时刻。|复苏、觉醒、反省、召唤|自我怀疑、逃避反省、错失良机|回顾过去，但要向前看。",
        "世界|圆满与完成。|世界代表一个周期的圆满结束，成果得到认可，新的旅程即将开始。|完成、圆满、整合、成就|未完成、缺少收尾、停滞|为自己的成果庆祝一下。",
    };

    private static final List<Card> CARDS;
    static {
        List<Card> cards = new ArrayList<Card>();
        for (int i = 0; i < ROWS.length; i++) cards.add(new Card(i + 1, ROWS[i].split("\\|")));
        CARDS = Collections.unmodifiableList(cards);
    }

    private Deck() {}

    /** The card with this id, or null. */
    static Card get(long id) {
        return id >= 1 && id <= CARDS.size() ? CARDS.get((int) id - 1) : null;
    }

    static Card random() {
        return CARDS.get(ThreadLocalRandom.current().nextInt(CARDS.size()));
    }

    static int size() {
        return CARDS.size();
    }
}
